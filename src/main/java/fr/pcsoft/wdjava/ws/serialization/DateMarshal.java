/*
 * Maps three XSD type names to DateTimeValue, TimeValue and DateValue. Values are written as their
 * toString text and read back with IsoDate.stringToDate.
 */
package fr.pcsoft.wdjava.ws.serialization;

import fr.pcsoft.wdjava.ws.soap.DateTimeValue;
import fr.pcsoft.wdjava.ws.soap.DateValue;
import fr.pcsoft.wdjava.ws.soap.TimeValue;

import java.io.IOException;

import org.kobjects.isodate.IsoDate;
import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DateMarshal implements Marshal {

	/**
	 * Going by register, entry 2 names the date-time type, entry 0 the time type and entry 1 the
	 * date type.
	 */
	private static final String[] typeNames = new String[] {
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars(""))};

	public DateMarshal() {
	}

	public void register(SoapSerializationEnvelope soapserializationenvelope) {
		soapserializationenvelope.addMapping(soapserializationenvelope.xsd, typeNames[2], DateTimeValue.class, this);
		soapserializationenvelope.addMapping(soapserializationenvelope.xsd, typeNames[0], TimeValue.class, this);
		soapserializationenvelope.addMapping(soapserializationenvelope.xsd, typeNames[1], DateValue.class, this);
	}

	public void writeInstance(XmlSerializer xmlserializer, Object obj) throws IOException {
		// Writes whatever obj.toString returns, so the text format is set by each value class, and
		// obj must not be null.
		xmlserializer.text(obj.toString());
	}

	public Object readInstance(XmlPullParser xmlpullparser, String namespace, String name, PropertyInfo propertyinfo) throws IOException, XmlPullParserException {
		// Parses with the fixed IsoDate format code 3 whatever the mapped type, name or
		// propertyinfo, so all three types go through the same parse.
		return IsoDate.stringToDate(xmlpullparser.nextText(), 3);
	}


	/**
	 * In-place XOR of each char with a rotating five-entry key, then interned; it runs only for
	 * the static type names.
	 */
	private static String decryptChars(char[] i) {
		final int ai[] = { 79, 94, 9, 111, 98 };
		final char ac[] = i;
		final int _l = ac.length;
		for (int _i = 0; _l > _i; _i++)
			ac[_i] ^= ai[_i % 5];
		
		return new String(ac).intern();
	}

	private static char[] prepareChars(String str) {
		char ac[] = str.toCharArray();
        if(ac.length==1)
          ac[0]^=98;        
		
		return ac;
	}


}
