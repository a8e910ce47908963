/*
 * List property of text items, each parsed and formatted by the shared stringConverter.
 * applyToObject writes the items into the WDObjet as one string joined with SEPARATOR2. readFrom
 * splits the object's string with StringUtils.split and appends each part, so values read in are
 * added after any items already held.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

abstract class StringListProperty extends ListProperty<String> {
	private static final String SEPARATOR2 = decodeString(stringToChars(""));

	@Override
	protected ValueConverter<String> getConverter() {
		return WDICalendar.stringConverter;
	}

	@Override
	protected void applyToObject(WDObjet object) {
		final EWDPropriete propName = getProperty();
		if(propName!=null) {
			final StringBuilder sb = new StringBuilder();
			for(String sItem : this.items) {
				// The separator goes only between items, so one item gives just that item and no
				// items give an empty string.
				if(sb.length()>0) {
					sb.append(SEPARATOR2);
				}
				sb.append(sItem);
			}
			object.setProp(propName,sb.toString());
		}
	}
	
	public StringListProperty() {
	}
	
	public StringListProperty(String sValue,ParameterMap params) {
		super(sValue,params);
	}
	
	@Override
	public void readFrom(WDObjet object) {
		final String value = object.getString();
		// Null or empty text leaves the items unchanged rather than clearing them.
		if(StringUtils.isNullOrEmpty(value)) {
			return;
		}
		final String[] valeurs = StringUtils.split(value);
		if(valeurs!=null&&valeurs.length>0) {
			for(String valeur : valeurs) {
				add(valeur);
			}
		}
	}

	private static String decodeString(char[] coded) {
		for(int i=0,nSize=coded.length;nSize>i;i++) {
			char c = coded[i];
			char cMask = 102;
			switch(i%5) {
				case 0:
					cMask = 109;
					break;
				case 1:
					cMask = 9;
					break;
				case 2:
					cMask = 37;
					break;
				case 3:
					cMask = 23;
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
			data[0]=(char)(data[0] ^ 102);
		}
		return data;
	}
}
