/*
 * Holds a SOAP time property as a WDHeure. It is built from a java.util.Date, an empty SoapObject,
 * text or another WDObjet, and is returned formatted by WDConversions.formatTime.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDHeure;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

public class TimeValue extends WDObjetValue {

	@Override
	public boolean assignValue(Object pText) {
		super.assignValue(pText);
		if (pText instanceof Date) {
			wdObject = new WDHeure(WDConversions.formatDateTime((Date)pText));
		} else if (pText instanceof SoapObject && ((SoapObject)pText).getPropertyCount()==0) {
			wdObject = new WDHeure();
		} else {
			// A null input is passed to fillHeure as an empty string on a new WDHeure rather than
			// leaving the value unset.
			wdObject = new WDHeure();
			wdObject = WDConversions.fillHeure(pText!=null?pText.toString():"", (WDHeure) wdObject);
		}
		return true;
	}



	@Override
	public void assignFrom(WDObjet pValue) {
		super.assignFrom(pValue);
		// A WDHeure source is cloned rather than shared. Any other type is converted with
		// WDConversions.toHeure.
		WDHeure wdh = pValue.checkType(WDHeure.class);
		if (wdh==null)
			wdObject = WDConversions.toHeure(pValue,true);
		else
			wdObject = wdh.getClone();
	}

	@Override
	public Object getValue() {
		return wdObject!=null?WDConversions.formatTime((WDHeure) wdObject):"";
	}


}
