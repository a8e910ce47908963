/*
 * Exposes static helper functions that wrap utility classes and return WDObjet values: clipboard
 * access, GZIP compression, hexadecimal and binary conversion, country-code lookup, URL encoding,
 * random values, identifiers and colours. Most functions open a WDContexte named by an entry of
 * encodedStrings before calling the helper. They release it in a finally block, so the context is
 * freed on both normal return and exception. Short overloads fill in default arguments and forward
 * to the full form. The string table is built once, when the class loads, by toChars and decrypt.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDUUID;
import fr.pcsoft.wdjava.core.types.WDUUID256;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.core.utils.ClipboardUtils;
import fr.pcsoft.wdjava.core.utils.GzipUtils;
import fr.pcsoft.wdjava.core.utils.HexUtils;
import fr.pcsoft.wdjava.core.utils.RandomTextGenerator;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.math.NumberToWords;
import fr.pcsoft.wdjava.net.NetUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

public class WDAPIDiversSTD_Commun {

	/**
	 * Built in declaration order when the class loads, and callers pick entries by index, so
	 * inserting or reordering entries shifts every lookup below. Each entry goes through toChars
	 * and then decrypt, and comes out interned.
	 */
	private static final String[] encodedStrings = {
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars(""))
	};

	public static WDChaine pressePapier() {
		// The context is opened before the clipboard is read and is released in finally whatever
		// getText does.
		WDContexte contexte = ContextManager.createDefault(encodedStrings[5]);
		try {
			return new WDChaine(ClipboardUtils.getText());
		} finally {
			contexte.release();
		}
	}

	public static WDBooleen lanceAppliAssociee(String uri) {
		// Unlike the other functions here, this one uses ContextManager.create with an extra
		// argument rather than createDefault.
		WDContexte contexte = ContextManager.create(encodedStrings[11], 32);

		try {
			WDAppUtils.launchAssociatedApp(uri);
			return new WDBooleen(true);
		} catch (CodeException e) {
			WDErreurManager.reportError(contexte, e.getMessage(), e.getDetail());
		} finally {
			contexte.release();
		}
		return new WDBooleen(false);
	}

	// Looks the code up in columns 1 to 3 of the locale table and returns the name in column 0
	public static WDObjet donneNomPays(WDObjet mCodePays) {
		String locid = mCodePays.getString();

		// Linear scan in which the first row whose column 1, 2 or 3 equals the code wins, so each
		// row must have at least four columns. When no row matches, an empty string is returned.
		for (String[] row : StringTable.getLocaleTable()) {
			if(row[1].equals(locid) || row[2].equals(locid) || row[3].equals(locid)) {
				return new WDChaine(row[0]);
			}
		}

		return new WDChaine();
	}

	public static final WDObjet decompresse(WDObjet pbStreamGzip) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[7]);
		try {
			return new WDBuffer(GzipUtils.gunzip(pbStreamGzip.getDonneeBinaire()));
		} finally {
			contexte.release();
		}
	}

	public static final WDObjet donneUUID256() {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[12]);
		try {
			return WDUUID256.createRandom();
		} finally {
			contexte.release();
		}
	}

	public static final WDChaine bufferVersHexa(WDObjet pbSource, int nMode) {
		// Forwards to the three-int overload. Mode 0 becomes start index 0 with size 1024, and any
		// other mode m becomes start index m with size 0.
		return bufferVersHexa(pbSource, nMode, nMode == 0 ? 1024 : 0);
	}

	public static final WDChaine donneGUID() {
		return donneGUID(1);
	}

	public static final WDBuffer hexaVersBuffer(String psHexaSource, int nMode) {
		return hexaVersBuffer(psHexaSource, nMode, 0);
	}

	public static final WDBuffer hexaVersBuffer(String psHexaSource, int nMode, int nOption) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[16]);
		try {
			return WDAllocationFactory.creerBuffer(HexUtils.parseHex(psHexaSource, nMode, nOption));
		} finally {
			contexte.release();
		}
	}

	public static WDObjet donneISOPays(WDObjet iCodePays, int iCodeFormat) {
		// findEntry returns null for an unknown code, which yields an empty string below.
		String[] row = StringTable.findEntry(iCodePays.getString());

		if(row != null) {
			String code;
			// Format 2 picks column 1 and format 8 picks column 3. Any other value, including the
			// 4 used by the one-argument overload, picks column 2.
			switch (iCodeFormat) {
				case 2:
					code = row[1];
					break;
				case 8:
					code = row[3];
					break;
				default:
					code = row[2];
			}
			return new WDChaine(code);
		}
		return new WDChaine();
	}

	public static final WDObjet nombreEnLettres(WDObjet mNombre) {
		return nombreEnLettres(mNombre, "", "");
	}

	public static WDObjet bufferVersEntier(WDObjet pbBuffer, int iOffset,
			int codeType) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[0]);
		try {
			// The value read is boxed as an 8-byte integer whatever size codeType asks for.
			return new WDEntier8(WDConversions.readInteger(pbBuffer.getDonneeBinaire(), iOffset, codeType));
		} finally {
			contexte.release();
		}
	}

	public static WDChaine urlDecode(WDObjet psURL) {
		WDContexte oContexte = ContextManager.createDefault(encodedStrings[1]);

		try {
			// checkType returns null for values that are not a WDChaine, and then no charset is
			// passed.
			WDChaine oTmpChaine = psURL.checkType(WDChaine.class);

			String charsetName;
			if(oTmpChaine != null) {
				charsetName = oTmpChaine.getEncoding();
				// A string whose encoding equals entry 2 is treated as having no specific charset,
				// so null goes to decodeUrl instead.
				if(charsetName != null && charsetName.equals(encodedStrings[2])) {
					charsetName = null;
				}
			} else {
				charsetName = null;
			}

			return new WDChaine(FileUtils.decodeUrl(psURL.getString(), charsetName));
		} finally {
			oContexte.release();
		}
	}

	public static WDBooleen estImpair(WDObjet iNombre) {
		// Java's remainder keeps the sign of the dividend, so -3 % 2 is -1, which is still
		// non-zero and gives true.
		return new WDBooleen(iNombre.getInt() % 2 != 0);
	}

	public static WDBooleen pressePapierFormat(int iFormat) {
		WDContexte oContexte = ContextManager.createDefault(encodedStrings[15]);
		try {
			// True only when the requested format equals the state code that getTextState reports.
			return new WDBooleen(iFormat == ClipboardUtils.getTextState());
		} finally {
			oContexte.release();
		}
	}

	public static WDObjet donneISOPays(WDObjet iCodePays) {
		// Format 4 falls to the default branch, giving column 2.
		return donneISOPays(iCodePays, 4);
	}

	public static final WDChaine bufferVersHexa(WDObjet pbBuffer, int nIndexDebut, int nTaille) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[6]);
		try {
			return WDAllocationFactory.creerChaine(HexUtils.formatBytes(pbBuffer.getDonneeBinaire(), nIndexDebut, nTaille));
		} finally {
			contexte.release();
		}
	}

	public static final WDObjet compresse(WDObjet pbBufferInitialisation, int nNiveauCompression) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[13]);
		try {
			// Only level -2 is handled without a message; the data is compressed either way
			if (nNiveauCompression != -2)
				WDErreurManager.reportMessage(Messages.getMessage(encodedStrings[14], String.valueOf(nNiveauCompression)));
			return new WDBuffer(GzipUtils.gzip(pbBufferInitialisation.getDonneeBinaire()));
		} finally {
			contexte.release();
		}
	}

	public static final WDObjet donneListePays(int nOrdre) {
		return new WDChaine(StringTable.formatTable(nOrdre));
	}

	public static final WDObjet hexaVersEntier(String psHexaSource) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[18]);
		try {
			long value = HexUtils.parseHexLong(psHexaSource);
			// Values outside the 32-bit range need an 8-byte integer
			if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
				return new WDEntier8(value);
			// For example 0xFF (255) stays a 4-byte integer, while 0x80000000 (2147483648) exceeds
			// Integer.MAX_VALUE and was returned above as an 8-byte integer.
			return new WDEntier4(value);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet bufferVersReel(WDObjet pbbuffer) {
		// Defaults to offset 0 and real type 4.
		return bufferVersReel(pbbuffer, 0, 4);
	}

	public static WDChaine urlEncode(WDObjet psChaine) {
		WDContexte oContexte = ContextManager.createDefault(encodedStrings[10]);
		try {
			WDChaine oTmpChaine = psChaine.checkType(WDChaine.class);

			String charsetName;
			if(oTmpChaine != null) {
				charsetName = oTmpChaine.getEncoding();
				// Same charset rule as urlDecode. The false flag matches encode types 7 to 9,
				// whereas type 10 passes true.
				if(charsetName != null && charsetName.equals(encodedStrings[2])) {
					charsetName = null;
				}
			} else {
				charsetName = null;
			}

			return new WDChaine(FileUtils.encodeUrl(psChaine.getString(), charsetName, false));
		} finally {
			oContexte.release();
		}
	}

	public static WDObjet bufferVersReel(WDObjet pbbuffer, int nOffset, int iTypeReel) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[9]);
		try {
			return new WDReel(WDConversions.readFloatingPoint(pbbuffer.getDonneeBinaire(), nOffset, iTypeReel));
		} finally {
			contexte.release();
		}
	}

	public static final WDObjet nombreEnLettres(WDObjet nombre, String sChaineSIEn, String sChaineSIPluriel) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[17]);
		try {
			return new WDChaine(NumberToWords.formatAmount(nombre, sChaineSIEn, sChaineSIPluriel));
		} finally {
			contexte.release();
		}
	}

	public static WDEntier4 hasard(int nMin, int nMax) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[4]);
		try {
			return new WDEntier4(RandomUtils.randomInt(nMin, nMax));
		} finally {
			contexte.release();
		}
	}

	public static WDEntier4 hasard(int nMax) {
		// The lower bound defaults to 1, so hasard(6) calls RandomUtils.randomInt(1, 6).
		return hasard(1, nMax);
	}

	public static final WDChaine genereMotdePasse(int nLongueur) {
		// A null character set is forwarded, and RandomTextGenerator decides what it means.
		return genereMotdePasse(nLongueur, null);
	}

	public static WDBooleen estPair(WDObjet iNombre) {
		return new WDBooleen(iNombre.getInt() % 2 == 0);
	}

	public static final WDChaine donneGUID(int iCodeUUID) {
		return new WDChaine(RandomUtils.generateGuid(iCodeUUID));
	}

	public static final WDObjet urlExtraitChemin(String URLSou, int nRang) {
		return new WDChaine(NetUtils.extractPath(URLSou,nRang));
	}

	public static final WDBuffer hexaVersBuffer(String psHexaSource) {
		return hexaVersBuffer(psHexaSource, 1, 0);
	}

	public static WDObjet bufferVersReel(WDObjet pbbuffer, int nOffset) {
		return bufferVersReel(pbbuffer, nOffset, 4);
	}

	public static WDObjet bufferVersEntier(WDObjet pbBuffer, int iOffset) {
		return bufferVersEntier(pbBuffer, iOffset, 4);
	}

	public static WDObjet bufferVersEntier(WDObjet pbBuffer) {
		return bufferVersEntier(pbBuffer, 0, 4);
	}

	public static final WDObjet donneListePays() {
		// 31 is the order used when none is given.
		return new WDChaine(StringTable.formatTable(31));
	}

	public static final WDChaine entierVersHexa(WDObjet pbSource, int nTaille) {
		return new WDChaine(HexUtils.formatHex(pbSource, nTaille));
	}

	public static final WDChaine genereMotdePasse(int nLongueur, String jeuCaracteres) {
		return WDAllocationFactory.creerChaine(RandomTextGenerator.randomString(nLongueur, jeuCaracteres));
	}

	public static final WDObjet nombreEnLettres(WDObjet mNombre, String sUnite) {
		return nombreEnLettres(mNombre, sUnite, "");
	}

	public static final WDObjet htmlVersRVB(String nNombre) {
		// The parsed colour is converted by argbToBgr before boxing, whereas rvbVersHTML goes the
		// other way through toArgb.
		return new WDEntier4(ColorUtils2.argbToBgr(ColorUtils2.parseColor(nNombre)));
	}

	public static final WDChaine entierVersHexa(WDObjet pbSource) {
		return entierVersHexa(pbSource, 0);
	}

	public static void initHasard(int nPos) {
		// Seeds RandomUtils, whose randomInt and randomReal back the hasard overloads.
		RandomUtils.seed(nPos);
	}

	public static WDReel hasard() {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[4]);
		try {
			return new WDReel(RandomUtils.randomReal());
		} finally {
			contexte.release();
		}
	}

	public static final WDObjet donneUUID() {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[3]);
		try {
			return WDUUID.createRandom();
		} finally {
			contexte.release();
		}
	}

	public static void initHasard() {
		// -1 is passed when no seed is given.
		initHasard(-1);
	}

	public static WDBooleen versPressePapier(WDObjet pbDonnee) {
		WDContexte contexte = ContextManager.createDefault(encodedStrings[8]);
		try {
			return new WDBooleen(ClipboardUtils.setText2(pbDonnee));
		} finally {
			contexte.release();
		}
	}

	public static final WDObjet rvbVersHTML(int iCodeRVB) {
		return new WDChaine(ColorUtils2.toHtmlString(ColorUtils2.toArgb(iCodeRVB)));
	}

	public static final WDChaine bufferVersHexa(WDObjet pbBuffer) {
		// Defaults to start index 1 and size 0.
		return bufferVersHexa(pbBuffer, 1, 0);
	}

	// Decrypt the XOR string
	private static String decrypt(final char[] ca) {
		final int n = ca.length;
		for (int i = 0; n > i; i++) {
			final char c = ca[i];
			int k;
			// The key cycles every five characters by position: index 0 uses 16, 1 uses 108, 2
			// uses 14, 3 uses 46 and 4 uses 67. For example, index 7 (7 % 5 = 2) is XORed with 14.
			final int mod = i % 5;
			if (mod != 0) {
				if (mod != 1) {
					if (mod != 2) {
						if (mod != 3)
							k = 67;
						else
							k = 46;
					} else {
						k = 14;
					}
				} else {
					k = 108;
				}
			} else {
				k = 16;
			}
			// The array is changed in place. XOR with the same key restores the input, so running
			// the same cycle twice returns the original characters.
			ca[i] = (char) (c ^ k);
		}
		// Interning makes equal results share one String instance.
		return new String(ca).intern();
	}

	// Single-character strings are XORed once more with the last key
	private static char[] toChars(String s) {
		final char[] ca = s.toCharArray();
		// Combined with decrypt, a one-character string ends up XORed with both 67 and the index-0
		// key 16.
		if (ca.length == 1)
			ca[0] ^= 67;
		return ca;
	}
}
