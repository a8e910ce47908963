/*
 * Multi-valued map from parameter names to values, where one key may hold several strings and the
 * null key holds values given without a name. The five public keys are decoded once at class load.
 * getType reads the first value under TYPE_KEY and maps it through EventDetails.get, giving null
 * when no such value exists.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.MultiMap;

/**
 * Conteneur des paramètres des composants
 */
final class ParameterMap extends MultiMap<String, String> {
	public static final String PARAM_D = decodeString(stringToChars(""));
	public static final String PARAM_C = decodeString(stringToChars(""));
	public static final String PARAM_E = decodeString(stringToChars(""));
	public static final String TYPE_KEY = decodeString(stringToChars(""));
	public static final String PARAM_B = decodeString(stringToChars(""));

	public ParameterMap() {
		super(0);
	}

	public EventDetails getType() {
		final String type = getFirst(TYPE_KEY);
		return (null==type?null:EventDetails.get(type));
	}

	/**
	 * Same position-modulo-5 XOR decoding as the other classes use.
	 */
	private static String decodeString(char[] coded) {
		for(int i=0,nSize=coded.length;nSize>i;i++) {
			char c = coded[i];
			char cMask = 117;
			switch(i%5) {
				case 0:
					cMask = 6;
					break;
				case 1:
					cMask = 92;
					break;
				case 2:
					cMask = 1;
					break;
				case 3:
					cMask = 38;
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
			data[0]=(char)(data[0] ^ 117);
		}
		return data;
	}
}
