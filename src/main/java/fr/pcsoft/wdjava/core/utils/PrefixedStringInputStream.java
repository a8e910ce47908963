/*
 * Reads length-prefixed strings from a byte array, taking the prefix with DataInputStream's
 * big-endian readInt. The prefix counts a trailing terminator byte, which is read and dropped, and
 * the remaining bytes become text through WDConversions.decodeBytes.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class PrefixedStringInputStream extends DataInputStream {

	private final static String[] strings = {
			decode(toChars("")),
			decode(toChars("")) };

	// La longueur lue inclut le caractère de fin
	public final String readString() throws IOException {
		String result = null;
		int length = readInt();
		// A negative length trips the debug assertion; past that point it yields null, as zero
		// does.
		DebugAsserts.assertGreaterOrEqual((long) length, 0L, strings[0]);
		// A length of 0 gives null, which differs from the empty string returned for length 1.
		if (length > 0) {
			if (length == 1) {
				read();
				result = "";
			} else {
				// Example: a prefix of 4 reads 3 text bytes, and the following read drops the
				// fourth.
				byte[] bytes = new byte[--length];
				readFully(bytes, 0, length);
				read();
				result = WDConversions.decodeBytes(bytes, strings[1]);
			}
		}
		return result;
	}

	public PrefixedStringInputStream(byte[] bytes) {
		super(new ByteArrayInputStream(bytes));
	}

	private static String decode(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char current = chars[index];
			int key = 0;
			switch (index % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 'R';
					break;
				case 3:
					key = 2;
					break;
				default:
					key = '$';
					break;
			}
			chars[index] = (char) (current ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x24);
		}
		return chars;
	}
}
