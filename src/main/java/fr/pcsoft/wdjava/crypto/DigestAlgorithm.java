/*
 * Wraps a MessageDigest behind the HashAlgorithm contract, choosing the local Md4Digest when the
 * requested name equals NOM_ALGO and the platform provider lookup for any other name.
 */
package fr.pcsoft.wdjava.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class DigestAlgorithm extends HashAlgorithm {
	private MessageDigest digest = null;
	private static final String NOM_ALGO = decodeChars(encodeChars(""));

	/**
	 * XORs each char in place with a key picked by its position modulo 5, then returns the
	 * interned string.
	 */
	private static String decodeChars(char[] chars) {
		int i = 0;
		for (int length = chars.length; length > i; i++) {
			char c = chars[i];
			char c2;
			switch (i % 5) {
			case 0:
				c2 = '\u001d';
				break;
			case 1:
				c2 = 'S';
				break;
			case 2:
				c2 = '0';
				break;
			case 3:
				c2 = '\u0019';
				break;
			default:
				c2 = '\"';
				break;

			}

			chars[i] = (char) (c ^ c2);
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-char string is changed, by XOR with a fixed char; any other length is returned as
	 * its char array unchanged.
	 */
	private static char[] encodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			char c = chars[0];
			chars[0] = (char) ('\"' ^ c);
		}
		return chars;
	}

	@Override
	public byte[] hash(byte[] data) {
		// Reset discards any input left from an earlier partial update, so each call hashes
		// exactly data.
		this.digest.reset();
		return this.digest.digest(data);
	}

	public DigestAlgorithm(String name) throws NoSuchAlgorithmException {
		super(name);
		// A null name fails here with NullPointerException; an unknown non-matching name makes
		// getInstance throw NoSuchAlgorithmException.
		if (name.equals(NOM_ALGO)) {
			this.digest = new Md4Digest();
		} else {
			this.digest = MessageDigest.getInstance(name);
		}
	}
}
