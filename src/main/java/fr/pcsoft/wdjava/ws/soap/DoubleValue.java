/*
 * Holds a SOAP float or double property as a primitive double. It is read from numbers, text or a
 * WDObjet, and returned boxed or wrapped in a WDReel.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDReel;

import org.ksoap2clone.serialization.SoapObject;

/**
 * Classe contenant une propriété soap de type Float<br>
 * <br>
 */
public class DoubleValue extends TypedValue {
	private double number=0;

	@Override
	public WDObjet getWDObject() {
		return new WDReel(number);
	}

	@Override
	public void assignFrom(WDObjet pValue) {
		super.assignFrom(pValue);
		number = pValue.getDouble();
	}

	@Override
	public String toString() {
		return String.valueOf(number);
	}

	@Override
	public Object getValue() {
		return number;
	}



	@Override
	public boolean assignValue(Object pVal) {
		super.assignValue(pVal);

		if(pVal != null && pVal instanceof Number)
			number=((Number) pVal).doubleValue();

                // The stored value is set by this line: an empty SoapObject or null gives 0, and
                // anything else is parsed from its toString() with parseDecimal. Example: Integer
                // 5 becomes "5" and then 5.0.
                number = (pVal instanceof SoapObject && ((SoapObject)pVal).getPropertyCount()==0)?0:(pVal!=null?WDConversions.parseDecimal(pVal.toString()):0);
		return true;
	}

	/**
	 * Leaves the number unchanged; clearValue() is what sets it back to 0.
	 */
	@Override
	public void reset() {

	}

	@Override
	public void clearValue() {
		number=0;
	}

	@Override
	public Class getValueType() {
		return Double.class;
	}
}
