/*
 * Builds Organizer properties: create() gives an empty one. create(value, type, params) takes its
 * first argument from the first parameter under nameParam and its second from
 * AgendaTextProperty.extractGroup applied to the raw value.
 */
package fr.pcsoft.wdjava.agenda;

final class OrganizerFactory implements ComponentFactory<WDICalendar.Organizer> {
	private static final String nameParam = decodeString(stringToChars(""));
	@Override
	public WDICalendar.Organizer create() {
		return new WDICalendar.Organizer();
	}

	@Override
	public WDICalendar.Organizer create(String sValue, EventDetails type, ParameterMap params) {
		return new WDICalendar.Organizer(params!=null?params.getFirst(nameParam):"", AgendaTextProperty.extractGroup(sValue));
	}

	/**
	 * XORs each character with a mask picked by its index modulo 5, then interns the result.
	 */
	private static String decodeString(char[] coded) {
		for(int i=0,nSize=coded.length;nSize>i;i++) {
			char c = coded[i];
			char cMask = 15;
			switch(i%5) {
				case 0:
					cMask = 41;
					break;
				case 1:
					cMask = 48;
					break;
				case 2:
					cMask = 6;
					break;
				case 3:
					cMask = 22;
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
			data[0]=(char)(data[0] ^ 15);
		}
		return data;
	}
}
