/*
 * Holds shared constants. Several string constants and one boolean are built when the class loads,
 * by passing a char array through a position-keyed XOR pass and interning the result.
 */
package fr.pcsoft.wdjava;

public final class Constants {
	/**
	 * Copies the text into a new char array. Only a one-character input is changed first, by XOR
	 * with 0x5B, before decode runs.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x5B);
		}
		return chars;
	}

	/**
	 * Rewrites the array in place, XOR-ing each char with one of five values picked by its index
	 * modulo 5, so index 6 uses 0x58. Interning makes equal results share one instance.
	 */
	private static String decode(char[] in) {
		char[] data = in;
		int i = 0;
		int len = data.length;
		while (len > i) {
			char c = data[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x23);
				break;
			case 1:
				c = (char) (c ^ 0x58);
				break;
			case 2:
				c = (char) (c ^ 0x4E);
				break;
			case 3:
				c = (char) (c ^ 0x16);
				break;
			default:
				c = (char) (c ^ 0x5B);
			}
			data[i] = c;
			i++;
		}
		String result = new String(data);
		return result.intern();
	}

	public static final String KEY_F = decode(toChars(""));

	public static final String KEY_A = decode(toChars(""));

	public static final String KEY_G = decode(toChars(""));

	@Deprecated
	public static final String KEY_D = decode(toChars(""));

	public static final int ONE = 1;

	public static final String EMPTY = "";

	/**
	 * Boolean.parseBoolean gives true only for a case-insensitive "true"; any other decoded text
	 * gives false.
	 */
	public static final boolean FLAG_B = Boolean.parseBoolean(decode(toChars("")));
}
