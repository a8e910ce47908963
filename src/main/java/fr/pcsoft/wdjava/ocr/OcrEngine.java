/*
 * Wraps a native OCR library reached only through WDJNIHelper calls that all pass 79 with a
 * different selector per operation. Class initialisation first fills the string table, then, under
 * a lock on the class, creates a data directory in the app files directory, re-extracts three
 * resources there whenever the stored version code differs from the current one, and hands that
 * directory to findLanguage. recognize turns a bitmap or every page of a PDF into native images
 * and joins their text, while getTextBlocks and getPolygons wrap the native handles returned for
 * an image.
 */
package fr.pcsoft.wdjava.ocr;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.ui.dessin.WDImageJNI;
import fr.pcsoft.wdjava.ui.dessin.WDPolygone;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.cache2.DecodeOptions;
import fr.pcsoft.wdjava.ui.drawable.PdfPageDrawable;

import java.io.File;

public class OcrEngine {
	/**
	 * Static blocks run in textual order, so this table is filled before the initialisation block
	 * below reads entries 0 to 4.
	 */
	private static final String[] strings;
	static {
		String[] values = new String[6];
		int index = 0;
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		values[index++] = decodeChars(prepareChars(""));
		strings = values;
	}

	/**
	 * Initialise l'uilisation de la librairie native.
	 */
	static {
		synchronized (OcrEngine.class) {
			try {
				final ApplicationManager app = ApplicationManager.getInstance();
				final File destPath = new File(app.getContext().getFilesDir(), strings[2]);
				destPath.mkdir();
				final String sDestPath = destPath.getPath();
				final int versionCourante = app.getPackageInfo2().versionCode;
				SharedPreferences prefs = app.getAppPreferences();
				// With no stored value the default 0 is compared, so the first launch extracts
				// unless the version code itself is 0.
				if (prefs.getInt(strings[1], 0) != versionCourante) {
					ResourceManager.extractResource(strings[0], sDestPath, true);
					ResourceManager.extractResource(strings[3], sDestPath, true);
					ResourceManager.extractResource(strings[4], sDestPath, true);
					SharedPreferences.Editor prefsEditeur = prefs.edit();
					prefsEditeur.putInt(strings[1], versionCourante);
					// Commit writes synchronously; once the current version code is stored, later
					// launches skip extraction until the app version changes.
					prefsEditeur.commit();
				}
				findLanguage(sDestPath);
			} catch (Exception e) {
				DebugAsserts.logError(decodeChars(prepareChars("")), e);
			}
		}
	}

	public static String recognize(WDObjet source, WDObjet whiteList) throws WDJNIException {
		final DecodeOptions option = BitmapLoader.getDefaultOptions();
		option.blurEnabled = true;
		Drawable dr = BitmapLoader.loadDrawableFromObject(source, option);
		int nbPage;
		WDImageJNI[] donnees;
		if (dr instanceof BitmapDrawable) {
			nbPage = 1;
			donnees = new WDImageJNI[1];
			donnees[0] = new WDImageJNI(((BitmapDrawable) dr).getBitmap());
		} else if (dr instanceof PdfPageDrawable) {
			final PdfPageDrawable pdfDrawable = (PdfPageDrawable) dr;
			nbPage = pdfDrawable.getPageCount();
			donnees = new WDImageJNI[nbPage];
			for (int i = 0; i < nbPage; i++) {
				// The page is rendered before its bitmap is read, so the drawable's bitmap holds
				// page i when it is wrapped.
				pdfDrawable.renderPage(i, false);
				donnees[i] = new WDImageJNI(((PdfPageDrawable) dr).getBitmap());
			}
		} else {
			throw new WDJNIException(Messages.getMessage(strings[5]));
		}
		StringBuilder sb = new StringBuilder();
		for (WDImageJNI image : donnees) {
			// Texts are appended with no separator, so three pages give their three results joined
			// end to end.
			if (whiteList != null) {
				sb.append(WDJNIHelper.callForStringWithImageAndObject(79, 0, image, whiteList));
			} else {
				sb.append(WDJNIHelper.callForStringWithImage(79, 0, image));
			}
		}
		return sb.toString();
	}

	public static WDObjet getTextBlocks(WDObjet source) throws WDJNIException {
		WDImageJNI img = new WDImageJNI(source);
		// Each long is a native handle for one block, wrapped in its own WDOCRBlocTexte; an empty
		// array gives an empty table.
		long[] code = WDJNIHelper.callForLongArrayWithImage(79, 3, img);
		// TextBlockFactory is the allocator the table uses to create its elements.
		WDTableauSimple tab = new WDTableauSimple(1, new int[] { 0 }, 0, new TextBlockFactory());
		for (long l : code) {
			tab.addElement(new WDOCRBlocTexte(l));
		}
		return tab;
	}

	public static WDObjet getPolygons(WDObjet source) throws WDJNIException {
		WDImageJNI img = new WDImageJNI(source);
		long[] code = WDJNIHelper.callForLongArrayWithImage(79, 4, img);
		WDTableauSimple tab = new WDTableauSimple(1, new int[] { 0 }, 0, WDPolygone.CREATOR);
		for (long l : code) {
			tab.addElement(new WDPolygone(l));
		}
		return tab;
	}

	public static void setDataPath(String chemin) throws WDJNIException {
		// The long array returned by the native side is discarded.
		WDJNIHelper.callForLongArrayWithString(79, 5, chemin);
	}

	public static void setOption(WDOCROption option) throws WDJNIException {
		WDJNIHelper.callVoidWithId(79, 2, option.getIdentifiantJNI());
	}

	public static void release() throws WDJNIException {
		WDJNIHelper.callVoid(79, 6);
	}

	public static String getLanguage() throws WDJNIException {
		return WDJNIHelper.callForString(79, 1);
	}

	/**
	 * Uses the same selector as getLanguage, but also sends the data path; the setup block ignores
	 * the returned string.
	 */
	public static String findLanguage(String data) throws WDJNIException {
		return WDJNIHelper.callForStringWithString(79, 1, data);
	}

	/**
	 * Decodes an XOR-encoded string.
	 *
	 * @param buffer encoded characters
	 * @return decoded string
	 */
	private static String decodeChars(char[] buffer) {
		int length;
		int keyIndex;
		// Each character is XORed in place with one of five key values chosen by its position
		// modulo 5, and the result is interned.
		for (length = buffer.length, keyIndex = 0; length > keyIndex; ++keyIndex) {
			final char ch = buffer[keyIndex];
			final short keyValue;
			switch (keyIndex % 5) {
				case 0 :
					keyValue = 18;
					break;
				case 1 :
					keyValue = 70;
					break;
				case 2 :
					keyValue = 127;
					break;
				case 3 :
					keyValue = 88;
					break;
				default :
					keyValue = 89;
					break;
			}
			buffer[keyIndex] = (char) (ch ^ keyValue);
		}
		return new String(buffer).intern();
	}

	/**
	 * Prepares the encoded characters for decoding.
	 *
	 * @param seed encoded string
	 * @return mutable char array for decoding
	 */
	private static char[] prepareChars(String seed) {
		final char[] chars = seed.toCharArray();
		// A one-character seed gets an extra XOR before the positional keys are applied.
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ '\u0059');
		}
		return chars;
	}
}
