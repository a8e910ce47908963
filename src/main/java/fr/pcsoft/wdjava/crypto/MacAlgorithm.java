/*
 * Computes keyed MACs through javax.crypto.Mac, with the stored algorithm name used both to look
 * up the Mac and to label the SecretKeySpec. The public constructor obtains the Mac first and then
 * keys it, so setKey always has a Mac to initialise; later setKey calls re-key it.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class MacAlgorithm extends HashAlgorithm {
	private Mac mac = null;
	private byte[] key = null;
	private static final String MESSAGE_ERREUR = decodeChars(encodeChars(""));

	private static String decodeChars(char[] chars) {
		int i = 0;
		for (int length = chars.length; length > i; i++) {
			char c = chars[i];
			char c2;
			switch (i % 5) {
			case 0:
				c2 = 'Q';
				break;
			case 1:
				c2 = 'U';
				break;
			case 2:
				c2 = 'v';
				break;
			case 3:
				c2 = 'Z';
				break;
			default:
				c2 = '}';
				break;

			}

			chars[i] = (char) (c ^ c2);
		}
		return new String(chars).intern();
	}

	private static char[] encodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			char c = chars[0];
			chars[0] = (char) ('}' ^ c);
		}
		return chars;
	}

	/**
	 * Mac.getInstance throws NoSuchAlgorithmException when no provider offers this name.
	 */
	private MacAlgorithm(String name) throws NoSuchAlgorithmException {
		super(name);
		this.mac = Mac.getInstance(name);
	}

	public void setKey(byte[] newKey) throws InvalidKeyException {
		// A key whose bytes equal the current key skips re-initialisation, even when it is a
		// different array.
		if (newKey != null) {
			byte[] currentKey = this.key;
			if (currentKey != null && Arrays.equals(newKey, this.key)) {
				return;
			}
		}
		// Null or empty keys are reported through the error manager before the key is stored or
		// used.
		if (newKey == null || newKey.length == 0) {
			WDErreurManager.a(Messages.normalizeKey(MESSAGE_ERREUR));
		}
		// The caller's array is kept by reference, so later changes to it affect the equality
		// check above.
		this.key = newKey;
		this.mac.init(new SecretKeySpec(newKey, getAlgorithm()));
	}

	public MacAlgorithm(String name, byte[] newKey) throws NoSuchAlgorithmException, InvalidKeyException {
		// Order matters: the private constructor must create the Mac before setKey initialises it.
		this(name);
		setKey(newKey);
	}

	@Override
	public byte[] hash(byte[] data) {
		// Reset drops any partial input but keeps the key, so each call is a MAC of data alone.
		this.mac.reset();
		return this.mac.doFinal(data);
	}
}
