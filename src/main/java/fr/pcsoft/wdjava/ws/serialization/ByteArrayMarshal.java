/*
 * Serializes byte arrays for the SOAP envelope. register binds two XSD type names to byte[] with
 * this marshal. readInstance turns an element's text into bytes, and writeInstance turns bytes
 * back into text.
 */
package fr.pcsoft.wdjava.ws.serialization;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;

import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ByteArrayMarshal implements Marshal {
	private static final String[] typeNames = new String[] {
			decryptChars(prepareChars("")),
			decryptChars(prepareChars(""))};

	/**
	 * Read when register runs, so both mappings use whatever class it holds at that moment.
	 */
	public static Class byteArrayClass = byte[].class;

	/**
	 * @see Marshal#readInstance(XmlPullParser, String, String, PropertyInfo)
	 */
	public Object readInstance(XmlPullParser xmlpullparser, String namespace, String name, PropertyInfo propertyinfo) throws IOException, XmlPullParserException {
		// Reads the element's text with nextText, converts it to bytes with WDConversions.toBytes,
		// then decodes those bytes with StringUtils.decodeBytes.
		return StringUtils.decodeBytes(WDConversions.toBytes(xmlpullparser.nextText()));
	}

	/**
	 * @see Marshal#register(SoapSerializationEnvelope)
	 */
	public void register(SoapSerializationEnvelope soapserializationenvelope) {
		// Both type names map to the same class, so either name read from a response is handled by
		// this marshal.
		soapserializationenvelope.addMapping(soapserializationenvelope.xsd, typeNames[0], byteArrayClass, this);
		soapserializationenvelope.addMapping(soapserializationenvelope.xsd, typeNames[1], byteArrayClass, this);
	}

	/**
	 * @see Marshal#writeInstance(XmlSerializer, Object)
	 */
	public void writeInstance(XmlSerializer xmlserializer, Object obj) throws IOException {
		// Reverses readInstance: StringUtils.encodeBytes runs first, then
		// WDConversions.decodeDefault produces the text; obj must be a byte[], or the cast throws.
		xmlserializer.text(WDConversions.decodeDefault(StringUtils.encodeBytes((byte[]) ((byte[]) obj))));
	}


	/**
	 * In-place XOR of each char with a rotating five-entry key, then interned; it runs only for
	 * the static type names.
	 */
	private static String decryptChars(char[] i) {
		final int ai[] = { 40, 105, 102, 50, 51 };
		final char ac[] = i;
		final int _l = ac.length;
		for (int _i = 0; _l > _i; _i++)
			ac[_i] ^= ai[_i % 5];
		
		return new String(ac).intern();
	}

	private static char[] prepareChars(String str) {
		char ac[] = str.toCharArray();
        if(ac.length==1)
          ac[0]^=51;        
		
		return ac;
	}

}
