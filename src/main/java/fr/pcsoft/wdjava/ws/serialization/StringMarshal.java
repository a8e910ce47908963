/*
 * Reads and writes plain text values: register maps one XSD type name to NullValue, readInstance
 * returns the element text unchanged and writeInstance writes obj.toString.
 */
package fr.pcsoft.wdjava.ws.serialization;

import fr.pcsoft.wdjava.ws.soap.NullValue;

import java.io.IOException;

import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Classe de sérialisation des entités de type "chaine de caractères".
 */
public class StringMarshal implements Marshal {
	/**
	 * Built once at class load; it is the single type name that register maps.
	 */
	private static final String typeName = decryptChars(prepareChars(""));

	/**
	 * @see Marshal#readInstance(XmlPullParser, String, String, PropertyInfo)
	 */
	public Object readInstance(XmlPullParser xmlpullparser, String namespace, String name, PropertyInfo propertyinfo) throws IOException, XmlPullParserException {
		// Returns the String from nextText as is, with no conversion.
		return xmlpullparser.nextText();
	}

	/**
	 * @see Marshal#writeInstance(XmlSerializer, Object)
	 */
	public void writeInstance(XmlSerializer xmlserializer, Object obj) throws IOException {
		// obj must be non-null, since toString is called on it directly.
		xmlserializer.text(obj.toString());
	}

	/**
	 * @see Marshal#register(SoapSerializationEnvelope)
	 */
	public void register(SoapSerializationEnvelope soapserializationenvelope) {
		// Registers under the envelope's xsd namespace, so only that namespace's type name reaches
		// this marshal.
		soapserializationenvelope.addMapping(soapserializationenvelope.xsd, typeName, NullValue.class, this);
	}

	/**
	 * In-place XOR of each char with a rotating five-entry key, then interned; prepareChars adds
	 * one extra XOR only for a one-char literal.
	 */
	private static String decryptChars(char[] i) {
		final int ai[] = { 102, 94, 105, 85, 32 };
		final char ac[] = i;
		final int _l = ac.length;
		for (int _i = 0; _l > _i; _i++)
			ac[_i] ^= ai[_i % 5];
		
		return new String(ac).intern();
	}

	private static char[] prepareChars(String str) {
		char ac[] = str.toCharArray();
        if(ac.length==1)
          ac[0]^=32;        
		
		return ac;
	}

}
