/*
 * Static entry points for PDF work. All methods but renderPageBitmap forward to native code
 * through WDJNIHelper with module number 37 and a per-operation code. runFileCommand,
 * runFileCommandPairs and saveDocumentTo resolve their paths through FileUtils first, while
 * isValidFile, getMetadata and getDocumentAttribute pass the path as given. openDocument wraps the
 * returned identifier in a WDPDFDocumentWL, and saveDocumentTo and releaseDocument hand that
 * identifier back to native code. renderPageBitmap instead opens the document itself with
 * PdfLoader and draws one page through WDPDFium.
 */
package fr.pcsoft.wdjava.pdf;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.print.pdf.PdfException;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.io.File;

public class PdfUtils {
	public final static boolean isValidFile(String path)
			throws WDJNIException {
		return WDJNIHelper.callBoolean(37,
				7, path);
	}

	public final static String getMetadata(String path, String dataTag, String dateFormat)
			throws WDJNIException {
		return WDJNIHelper.callString(37,
				8, path, dataTag, dateFormat);
	}

	/**
	 * Entries at even positions are file paths and are replaced in place by resolved WDChaine
	 * paths, while odd entries pass unchanged; with four entries only indexes 0 and 2 are
	 * rewritten. The caller's array is modified.
	 */
	public final static boolean runFileCommandPairs(String command, WDObjet[] pairs)
			throws WDJNIException {
		for (int i = 0; i < pairs.length; i++)
			if (i % 2 == 0)
				pairs[i] = new WDChaine(
						FileUtils.resolveFile(pairs[i].getString()).getPath());

		return WDJNIHelper.callBooleanWithArgs(37,
				1,
				FileUtils.resolveFile(command).getPath(), pairs);
	}

	public final static int getDocumentAttribute(String path, String dataTag)
			throws WDJNIException {
		return WDJNIHelper.callInt(37,
				6, path, dataTag);
	}

	/**
	 * Unlike runFileCommandPairs, every argument is resolved as a file path, overwriting the
	 * caller's array in place.
	 */
	public final static boolean runFileCommand(String command, WDObjet[] arguments)
			throws WDJNIException {
		for (int i = 0; i < arguments.length; i++)
			arguments[i] = new WDChaine(
					FileUtils.resolveFile(arguments[i].getString()).getPath());

		return WDJNIHelper.callBooleanWithArgs(37,
				0,
				FileUtils.resolveFile(command).getPath(), arguments);
	}

	public final static WDPDFDocumentWL openDocument(WDObjet document, String password)
			throws WDJNIException {
		return new WDPDFDocumentWL(
				WDJNIHelper.callForIdentifier(37,
						10, document, password));
	}

	public final static boolean saveDocumentTo(WDPDFDocumentWL document, String dest)
			throws WDJNIException {
		// The destination is resolved here, so a relative name is resolved by FileUtils before
		// native code sees it.
		File saveTo = FileUtils.resolveFile(dest);
		return WDJNIHelper.callBooleanOnObject(37,
				9, document.getIdentifiantJNI(), saveTo.getPath());
	}

	public final static void releaseDocument(WDPDFDocumentWL document)
			throws WDJNIException {
		WDJNIHelper.callVoidOnObject(37,
				11, document.getIdentifiantJNI());
	}

	/**
	 * The password argument travels in PdfContent.fileName, while name goes in label with embedded
	 * set to false.
	 */
	public final static android.graphics.Bitmap renderPageBitmap(String name, int page, int cachedWidth, int cachedHeight, String password)
			throws PdfException {
		Bitmap result = null;

		long currentPage = 0;
		PdfDocumentHandle pdfDocumentHandle = null;

		try {
			PdfContent content = new PdfContent();
			content.embedded = false;
			content.label = name;
			content.fileName = password;

			pdfDocumentHandle = fr.pcsoft.wdjava.pdf.PdfLoader.openDocument(content);

			// Page indexes run from 0 to getPageCount() - 1; for a 5-page document, index 5 is
			// rejected with the strings[1] message.
			if (page >= 0 && page < pdfDocumentHandle.getPageCount()) {
				currentPage = WDPDFium.loadPage(pdfDocumentHandle.getHandle(), page);
			} else {
				throw new PdfException(Messages.getMessage(strings[1], name));
			}

			// Only a missing dimension is filled in. With cachedWidth 300 and cachedHeight 0, the
			// width stays 300 and the height takes the value getPageSize reports.
			if (cachedWidth <= 0 || cachedHeight <= 0) {
				WDGraphicObjects.Size size = WDPDFium.getPageSize(pdfDocumentHandle.getHandle(), page);
				cachedWidth = cachedWidth > 0 ? cachedWidth : size.getWidth();
				cachedHeight = cachedHeight > 0 ? cachedHeight : size.getHeight();
			}
			result = Bitmap.createBitmap(cachedWidth, cachedHeight, Bitmap.Config.ARGB_8888);
			WDPDFium.renderPageBitmap(currentPage, result, 0, 0, cachedWidth, cachedHeight);
		} catch (PdfException2 | WDJNIException e) {
			throw new PdfException(Messages.getMessage(strings[0], name), e.getMessage());
		} finally {
			if (currentPage != 0) {
				try {
					WDPDFium.closePage(currentPage);
				} catch (WDJNIException e) {
					DebugAsserts.logThrowable(e);
				}
			}
			if (pdfDocumentHandle != null) {
				pdfDocumentHandle.close();
			}
		}

		return result;
	}

	/**
	 * Message templates built once at class load by decodeChars: strings[1] for a bad page index,
	 * strings[0] for load or render failure.
	 */
	private final static String strings[] = { PdfUtils.decodeChars(PdfUtils.toKeyChars("")),
			PdfUtils.decodeChars(
					PdfUtils.toKeyChars("")) };

	// XOR-decodes the characters with a five-value repeating key
	private static String decodeChars(char[] chars) {
		int iCharCount = chars.length;
		// The XOR value depends only on position: index 7 gives 7 % 5 = 2 and takes the third
		// value.
		for (int i = 0; iCharCount > i; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x5b;
					break;
				case 1:
					chars[i] ^= 0x21;
					break;
				case 2:
					chars[i] ^= 0x40;
					break;
				case 3:
					chars[i] ^= 0x7f;
					break;
				default:
					chars[i] ^= 0x56;
					break;
			}
		}
		return (new String(chars)).intern();
	}

	private static char[] toKeyChars(String key) {
		char[] keyChars = key.toCharArray();
		// A one-character key is first XORed with the default-branch value; decodeChars then
		// applies its position-0 value as well, so the two combine.
		if (keyChars.length == 1)
			keyChars[0] ^= 0x56;

		return keyChars;
	}
}
