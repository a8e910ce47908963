/*
 * Holds a 256-bit identifier as exactly 32 bytes, and bases equality, ordering and hashing on that
 * byte content. fromHexString turns text into bytes through HexUtils and refuses any result that
 * is not 32 bytes long. toString turns the bytes back into lowercase text. The package constructor
 * and bytesOf let other classes in the package create values and read the raw array.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.utils.HexUtils;

import java.util.Arrays;

public final class Uuid256Value implements Comparable<Uuid256Value> {
	private static final String lengthErrorMessage;
	/**
	 * This is never null after construction, because the constructor substitutes 32 zero bytes for
	 * any missing or wrongly sized input.
	 */
	private byte[] bytes;

	static {
		lengthErrorMessage = decodeChars(toXorChars(""));
	}

	private static String decodeChars(char[] encoded) {
		int len = encoded.length;
		for (int i = 0; i < len; i++) {
			encoded[i] ^= (char) ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 67 : 121) : 67) : 53) : 21);
		}
		return new String(encoded).intern();
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 67;
		}
		return chars;
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj != null) {
			try {
				Class cls = obj.getClass();
				// The class must match exactly, so only another Uuid256Value can be equal. A null
				// or foreign object returns false.
				if (cls == Uuid256Value.class) {
					Uuid256Value objet = (Uuid256Value) obj;
					try {
						// The two values are equal when compareBytes reports 0 for the two arrays.
						// This is the same test compareTo relies on, so equals and compareTo
						// agree.
						isEqual = (0 == WDChaine.compareBytes(bytes, objet.bytes, false));
					} catch (IllegalArgumentException exception) {
						throw exception;
					}
				}
			} catch (IllegalArgumentException exception) {
				throw exception;
			}
		}
		return isEqual;
	}

	@Override
	public int compareTo(Uuid256Value uuid256) {
		// The order comes from WDChaine.compareBytes on the raw arrays, not from the hex text.
		return WDChaine.compareBytes(bytes, uuid256.bytes, false);
	}

	public static Uuid256Value fromHexString(String str) {
		byte[] bs = HexUtils.parseHex(str, 0, 512);

		try {
			// Only an exact 32-byte result is accepted. A short or long parse is rejected here
			// rather than being silently zero-filled as the constructor would do.
			if (bs.length != 32) {
				throw new IllegalArgumentException(lengthErrorMessage);
			}
		} catch (IllegalArgumentException exception) {
			throw exception;
		}
		Uuid256Value uuid256 = new Uuid256Value(bs);
		return uuid256;
	}

	/**
	 * This delegates to the private constructor, so a null array yields the 32-zero value.
	 * WDUUID256 builds its nil value this way.
	 */
	Uuid256Value(byte[] bs, Uuid256Factory allocator) {
		this(bs);
	}

	// Any missing or wrongly sized value becomes 32 zero bytes.
	private Uuid256Value(byte[] bs) {
		try {
			if (bs == null || bs.length != 32) {
				bytes = new byte[32];
			} else
				bytes = bs;
		} catch (IllegalArgumentException exception) {
			throw exception;
		}
	}

	@Override
	public int hashCode() {
		// The hash is computed from content with Arrays.hashCode, so two instances holding the
		// same 32 bytes hash alike. This keeps them usable as map keys.
		int hashCode = Arrays.hashCode(bytes);
		return hashCode;
	}

	static byte[] bytesOf(Uuid256Value value) {
		// Returns the internal array itself, not a copy, so writing to it mutates the identifier
		// and changes its hash.
		return value.bytes;
	}

	@Override
	public String toString() {
		// The result is lowercased, so the text form is stable regardless of the case HexUtils
		// produces.
		return HexUtils.formatBytes(bytes, 0, 1536).toLowerCase();
	}
}
