/*
 * Date-time property whose value is a DateTimeValue handled by the shared dateTimeConverter,
 * defaulting to the current time. When written into a WDObjet, the value is read in the time zone
 * named by the parameter under tzidParam. If that parameter is missing or empty, the default zone
 * is used. When handed out through paramsFor, that parameter is set to the context's zone ID.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.Date;
import java.util.TimeZone;

/**
 * Propriété de type date
 */
abstract class DateProperty extends SingleValueProperty<DateTimeValue> {
	@Override
	protected ValueConverter<DateTimeValue> getConverter() {
		return WDICalendar.dateTimeConverter;
	}

	@Override
	protected DateTimeValue createDefault() {
		return new DateTimeValue(new Date());
	}

	@Override
	protected void applyToObject(WDObjet object) {
		final EWDPropriete propName = getProperty();
		if(propName!=null) {
			// With no parameter map the ID is empty, which falls through to TimeZone.getDefault
			// below.
			final String sIndicid = null!=params?params.getFirst(tzidParam):"";
			object.setProp(propName, getValue().toWDDateHeure(!StringUtils.isNullOrEmpty(sIndicid)
					?DateTimeUtils.getTimeZone(sIndicid)
					:TimeZone.getDefault()));
		}
	}

	protected DateProperty() {
		super();
	}

	protected DateProperty(String sValue,ParameterMap params) {
		super(sValue, params);
	}

	@Override
	public void readFrom(WDObjet object) {
		setValue(new DateTimeValue(WDConversions.toDateHeure(object, true, false)));
	}

	private static final String tzidParam = decodeString(stringToChars(""));

	private static String decodeString(char[] coded) {
		for(int i=0,nSize=coded.length;nSize>i;i++) {
			char c = coded[i];
			char cMask = 79;
			switch(i%5) {
				case 0:
					cMask = 80;
					break;
				case 1:
					cMask = 76;
					break;
				case 2:
					cMask = 40;
					break;
				case 3:
					cMask = 103;
					break;
			}
			c ^= cMask;
			coded[i] = c;
		}
		return (new String(coded)).intern();
	}

	private static char[] stringToChars(String s) {
		final char[] data = s.toCharArray();
		if(data.length==1) {
			data[0]=(char)(data[0] ^ 79);
		}
		return data;
	}

	@Override
	public ParameterMap paramsFor(CalendarContext context) {
		// Runs on every call, adding the context's zone ID under tzidParam before the map is
		// returned; addParam creates the map if needed.
		addParam(tzidParam, context.getTimeZone().getID());
		return super.paramsFor(context);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
