/*
 * Holds a SOAP binary property as a byte array. It is filled from raw bytes, from text converted
 * to bytes, or from a WDObjet's binary data, and is returned either as the array or wrapped in a
 * WDBuffer.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ws.serialization.ByteArrayMarshal;

public class BinaryValue extends TypedValue {
	private byte[] bytes=null;

	@Override
	public boolean assignValue(Object pVal) {
		// The super call marks the value as no longer fresh. A null input gives an empty array
		// rather than null. Any object that isn't a byte[] goes through its toString() and the
		// byte conversion.
		super.assignValue(pVal);
		if (pVal instanceof byte[]){
			bytes = (byte[]) pVal;
		}
		else {
			if (pVal!=null)
				bytes = StringUtils.toByteArray(WDConversions.toBytesContext(pVal.toString()));
			else
				bytes=new byte[0];
		}
		return true;
	}

	@Override
	public void clearValue() {
		bytes = null;
	}

	@Override
	public Object getValue() {
		return bytes;
	}

	@Override
	public void assignFrom(WDObjet pValue) {
		super.assignFrom(pValue);
		bytes = pValue.getDonneeBinaire();
	}

	@Override
	public WDObjet getWDObject() {
		return new WDBuffer(bytes);
	}

	@Override
	public Class getValueType() {
		return ByteArrayMarshal.byteArrayClass;
	}

	@Override
	public void reset() {
		bytes=null;
	}

	@Override
	public String toString() {
		return "";
	}
}
