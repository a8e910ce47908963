/*
 * Holds a SOAP date-time property as a WDDateHeure. It is built from a java.util.Date, an empty
 * SoapObject, parsed text or another WDObjet, and is returned as an ISO date-time string.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

/**
 * Classe contenant la représentation d'une propriété de type date heure.<br>
 * <br>
 */
public class DateTimeValue extends WDObjetValue {


	@Override
	public boolean assignValue(Object pVal) {
		super.assignValue(pVal);
		// A null input leaves no value, so getValue() returns an empty string. An empty SoapObject
		// instead becomes a default WDDateHeure.
		if (pVal==null)
			wdObject = null;
		else {
			if (pVal instanceof Date) {
				wdObject = new WDDateHeure(WDConversions.formatDateDefault((Date)pVal));
			} else {
				if (pVal instanceof SoapObject && ((SoapObject)pVal).getPropertyCount()==0)
					wdObject = new WDDateHeure();
				else {
					wdObject = new WDDateHeure();
					wdObject = WDConversions.fillDateHeure(pVal.toString(),(WDDateHeure) wdObject);
				}
			}
		}
		return true;
	}

	@Override
	public void assignFrom(WDObjet pValue) {
		super.assignFrom(pValue);
		// A WDDateHeure source is cloned rather than shared. Any other type is converted through
		// toDateHeure.
		WDDateHeure wddh = pValue.checkType(WDDateHeure.class);
		if (wddh==null)
			wdObject = WDConversions.toDateHeure(pValue,true,true);
		else
			wdObject = wddh.getClone();

	}

	@Override
	public Object getValue() {
		return wdObject!=null?WDConversions.formatIsoDateTime((WDDateHeure) wdObject):"";
	}


}
