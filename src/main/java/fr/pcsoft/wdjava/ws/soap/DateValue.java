/*
 * Holds a SOAP date property as a WDDate. It is built from a java.util.Date, an empty SoapObject,
 * text or another WDObjet, and is returned formatted by WDConversions.formatDate.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

/**
 * Classe représentant une propriété de type Date SOAP.<br>
 * <br>
 */
public class DateValue extends WDObjetValue {


	@Override
	public boolean assignValue(Object pText) {
		super.assignValue(pText);
		if (pText instanceof Date) {
			wdObject = new WDDate(WDConversions.formatDateBasic((Date)pText));
		} else if (pText instanceof SoapObject && ((SoapObject)pText).getPropertyCount()==0) {
			wdObject = new WDDate();
		} else {
			// A null input is not kept as null: it is passed to fillDate as an empty string on a
			// new WDDate.
			wdObject = new WDDate();
			wdObject = WDConversions.fillDate(pText!=null?pText.toString():"",(WDDate) wdObject);
		}
		return true;
	}


	@Override
	public Object getValue() {
		return wdObject!=null?WDConversions.formatDate((WDDate) wdObject):"";
	}

	@Override
	public void assignFrom(WDObjet pValue) {
		super.assignFrom(pValue);
		// A WDDate source is cloned rather than shared. Any other type is converted through
		// toDate.
		WDDate wdd = pValue.checkType(WDDate.class);
		if (wdd==null)
			wdObject = WDConversions.toDate(pValue,true, true);
		else
			wdObject = wdd.getClone();

	}

}
