/*
 * Converts between binary buffers and text encodings: Base64 in several variants through
 * android.util.Base64, UU encoding through UUEncoder and UUDecoder, and URL percent-encoding
 * through FileUtils. encode and decode pick the variant from an integer type code, and type 2 is
 * the default of their one-argument overloads. Each call runs inside a WDContexte that is released
 * in finally. Base64 results are wrapped as WDChaineA tagged with entry 4 of encodedStrings, while
 * decoded data comes back as a WDBuffer or as a string type chosen per code.
 */
package fr.pcsoft.wdjava.api;

import android.util.Base64;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.codec.UUDecoder;
import fr.pcsoft.wdjava.core.utils.codec.UUEncoder;
import fr.pcsoft.wdjava.file.FileUtils;

public class WDAPIEncode {
	/**
	 * Built when the class loads via toChars and decrypt. Entry 1 serves as the charset for every
	 * URL case, and entry 4 is the tag on Base64 strings.
	 */
	private final static String[] encodedStrings = {
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars(""))
	};

	public static final WDObjet encode(WDObjet pbStream) {
		return encode(pbStream, 2);
	}

	// Unknown encoding types return an empty string
	public static final WDObjet encode(WDObjet pbStream, int iTypeEncodage) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[2]);
		try {
			switch (iTypeEncodage) {
				case 2: {
					// Base64 cut into lines of 80 characters
					String s = StringUtils.wrapLines(Base64.encodeToString(pbStream.getDonneeBinaire(), Base64.NO_WRAP), 80, encodedStrings[3]);
					return new WDChaineA(s, encodedStrings[4]);
				}
				case 3: {
					return new WDChaineA(UUEncoder.encode(pbStream.getDonneeBinaire()));
				}
				case 5: {
					// URL-safe alphabet on a single line. Padding is kept because NO_PADDING is
					// not set.
					String s = Base64.encodeToString(pbStream.getDonneeBinaire(), Base64.NO_WRAP | Base64.URL_SAFE);
					return new WDChaineA(s, encodedStrings[4]);
				}
				case 7: {
					// Types 7, 8 and 9 make the same call. Only type 10 differs, passing true as
					// the last flag.
					return new WDChaine(FileUtils.encodeUrl(pbStream.getString(), encodedStrings[1], false));
				}
				case 8: {
					return new WDChaine(FileUtils.encodeUrl(pbStream.getString(), encodedStrings[1], false));
				}
				case 9: {
					return new WDChaine(FileUtils.encodeUrl(pbStream.getString(), encodedStrings[1], false));
				}
				case 10: {
					return new WDChaine(FileUtils.encodeUrl(pbStream.getString(), encodedStrings[1], true));
				}
				case 11: {
					// Type 11 is plain Base64 on one line, unlike type 2, which is wrapped.
					String s = Base64.encodeToString(pbStream.getDonneeBinaire(), Base64.NO_WRAP);
					return new WDChaineA(s, encodedStrings[4]);
				}
				default:
					return new WDChaine();
			}
		} finally {
			contexte.release();
		}
	}

	public static final WDObjet uuEncode(WDObjet sBuffer) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[0]);
		try {
			return new WDChaineA(UUEncoder.encode(sBuffer.getDonneeBinaire()));
		} finally {
			contexte.release();
		}
	}

	public static final WDObjet uuDecode(WDObjet sBuffer) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[6]);
		try {
			// Reads the text form of the argument, whereas uuEncode reads its binary data.
			return new WDBuffer(UUDecoder.decode(sBuffer.getString()));
		} finally {
			contexte.release();
		}
	}

	// Unknown decoding types return the value unchanged
	public static final WDObjet decode(WDObjet psBuffer, int iTypeDecodage) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[5]);
		try {
			switch (iTypeDecodage) {
				case 2: {
					// Types 2 and 11 decode through the same call with Base64.DEFAULT. Malformed
					// input makes android.util.Base64 throw IllegalArgumentException, which passes
					// out after the context is released.
					WDBuffer buffer = new WDBuffer(Base64.decode(psBuffer.getDonneeBinaire(), Base64.DEFAULT));
					return buffer;
				}
				case 3: {
					return new WDBuffer(UUDecoder.decode(psBuffer.getString()));
				}
				case 5: {
					return new WDBuffer(Base64.decode(psBuffer.getDonneeBinaire(), Base64.URL_SAFE));
				}
				case 7: {
					// All four URL cases decode with charset entry 1 and differ only in the result
					// type. Type 7 keeps that charset on the WDChaineA, types 8 and 10 build a
					// WDChaineA without it, and type 9 builds a WDChaineU.
					return new WDChaineA(FileUtils.decodeUrl(psBuffer.getString(), encodedStrings[1]), encodedStrings[1]);
				}
				case 8: {
					return new WDChaineA(FileUtils.decodeUrl(psBuffer.getString(), encodedStrings[1]));
				}
				case 9: {
					return new WDChaineU(FileUtils.decodeUrl(psBuffer.getString(), encodedStrings[1]));
				}
				case 10: {
					return new WDChaineA(FileUtils.decodeUrl(psBuffer.getString(), encodedStrings[1]));
				}
				case 11: {
					WDBuffer buffer = new WDBuffer(Base64.decode(psBuffer.getDonneeBinaire(), Base64.DEFAULT));
					return buffer;
				}
				default:
					// The argument object itself is returned, not a copy.
					return psBuffer;
			}
		} finally {
			contexte.release();
		}
	}

	public static final WDObjet decode(WDObjet psBuffer) {
		return decode(psBuffer, 2);
	}

	// Decrypt the XOR string
	private static String decrypt(final char[] ca) {
		final int n = ca.length;
		for (int i = 0; n > i; i++) {
			final char c = ca[i];
			int k;
			final int mod = i % 5;
			// The keys by position modulo 5 are 122, 46, 73, 25 and 83.
			if (mod != 0) {
				if (mod != 1) {
					if (mod != 2) {
						if (mod != 3)
							k = 83;
						else
							k = 25;
					} else {
						k = 73;
					}
				} else {
					k = 46;
				}
			} else {
				k = 122;
			}
			ca[i] = (char) (c ^ k);
		}
		return new String(ca).intern();
	}

	// Single-character strings are XORed once more with the last key
	private static char[] toChars(String s) {
		final char[] ca = s.toCharArray();
		if (ca.length == 1)
			ca[0] ^= 83;
		return ca;
	}
}
