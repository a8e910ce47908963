/*
 * Java face of a native PDF engine. Each public static method runs one private native call inside
 * a synchronized block on the shared lock. It turns an UnsatisfiedLinkError, raised when the
 * native method cannot be linked, into a WDJNIException with a message of its own from strings.
 * Documents are opened from a path or a byte buffer into long handles, and pages are loaded from a
 * document handle by index. Page handles then feed the text, geometry, rendering, link and search
 * calls, and closePage and closeDocument hand them back. The iterator natives are package-private
 * and are not wrapped here.
 */
package fr.pcsoft.wdjava.pdf;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

public final class WDPDFium {
	// Serializes every call into the native library
	final static Object lock = new Object();

	/**
	 * The RectF is allocated outside the lock, so only the native fill that writes into it is
	 * serialized.
	 */
	public final static WDGraphicObjects.RectF getCharRect(long page, int charIndex, int cachedWidth)
			throws WDJNIException {
		try {
			WDGraphicObjects.RectF rect = new WDGraphicObjects.RectF();
			synchronized (lock) {
				WDPDFium.jniGetCharRect(page, charIndex, rect);
			}
			return rect;
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[11], e);
		}
	}

	/**
	 * Returns the native document handle built from the bytes and password; closeDocument is the
	 * matching release in this class.
	 */
	public final static long openDocumentFromBuffer(byte[] buffer, String password)
			throws WDJNIException {
		try {
			synchronized (lock) {
				return WDPDFium.jniOpenDocumentFromBuffer(buffer, password);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[5], e);
		}
	}

	/**
	 * The SearchIterator is built around the returned handle while the lock is still held. start,
	 * end and strLength pass through unchanged.
	 */
	public final static SearchIterator startSearch(long pdfDocument, String string, int start, int end, int strLength)
			throws fr.pcsoft.wdjava.jni.WDJNIException {
		try {
			synchronized (lock) {
				return new SearchIterator(
						WDPDFium.jniStartSearch(pdfDocument, string, start, end, strLength));
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[15], e);
		}
	}

	/**
	 * The native signature takes a document handle and a page index, and PdfUtils.renderPageBitmap
	 * calls it that way. The zeroed Size is filled in place, then converted by convertUnit(3, 1)
	 * after the lock is released.
	 */
	public final static WDGraphicObjects.Size getPageSize(long pdfPage, int cachedWidth)
			throws WDJNIException {
		try {
			WDGraphicObjects.Size size = new WDGraphicObjects.Size(0, 0);
			synchronized (lock) {
				WDPDFium.jniGetPageSizeByIndex(pdfPage, cachedWidth, size);
			}
			return size.convertUnit(3, 1);
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[8], e);
		}
	}

	/**
	 * Draws the page into the caller's Bitmap over the box of sizeX by sizeY starting at (startX,
	 * startY). PdfUtils.renderPageBitmap passes 0, 0 and the bitmap's own size.
	 */
	public final static void renderPageBitmap(long pdfPage, Bitmap bitmap, int startX, int startY, int sizeX, int sizeY)
			throws WDJNIException {
		try {
			synchronized (lock) {
				WDPDFium.jniRenderPageBitmap(pdfPage, bitmap, startX, startY, sizeX, sizeY);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[13], e);
		}
	}

	/**
	 * index is the first character and size the number of characters, matching the charIndex and
	 * charCount of jniGetTextAt.
	 */
	public final static String getTextAt(long pdfPage, int index, int size)
			throws WDJNIException {
		try {
			synchronized (lock) {
				return WDPDFium.jniGetTextAt(pdfPage, index, size);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[9], e);
		}
	}

	/**
	 * Fills a fresh TextBlock in place on each call, as getWordBlock does, so results are never
	 * shared between callers.
	 */
	public final static WDGraphicObjects.TextBlock getLineBlock(long pdfPage, int cachedWidth)
			throws WDJNIException {
		try {
			WDGraphicObjects.TextBlock currentBlock = new WDGraphicObjects.TextBlock();
			synchronized (lock) {
				WDPDFium.jniGetLineBlock(pdfPage, cachedWidth, currentBlock);
			}
			return currentBlock;
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[2], e);
		}
	}

	/**
	 * The returned LinkIterator holds the raw native handle that the package-private
	 * jniLinkIterator natives operate on.
	 */
	public final static LinkIterator getLinkIterator(long linkPage)
			throws WDJNIException {
		try {
			synchronized (lock) {
				return new LinkIterator(WDPDFium.jniGetLinkIterator(linkPage));
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[6], e);
		}
	}

	public final static int getPageOrientation(long pdfPage)
			throws WDJNIException {
		try {
			synchronized (lock) {
				return WDPDFium.jniGetPageOrientation(pdfPage);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[0], e);
		}
	}

	/**
	 * The orientation value goes straight to native code with no range check here.
	 */
	public final static void setPageOrientation(long pdfPage, int iOrientation)
			throws WDJNIException {
		try {
			synchronized (lock) {
				WDPDFium.jniSetPageOrientation(pdfPage, iOrientation);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[12], e);
		}
	}

	/**
	 * Same contract as openDocumentFromBuffer, but takes a file path instead of bytes;
	 * closeDocument releases the handle.
	 */
	public final static long openDocumentFromPath(String path, String password)
			throws WDJNIException {
		try {
			synchronized (lock) {
				return WDPDFium.jniOpenDocumentFromPath(path, password);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[10], e);
		}
	}

	/**
	 * Returns the native character index for the point (posX, posY); minHit and maxHit pass
	 * through unchanged.
	 */
	public final static int getCharAtPosition(long pdfPage, float posX, float posY, float minHit, float maxHit)
			throws WDJNIException {
		try {
			synchronized (lock) {
				return WDPDFium.jniGetCharAtPosition(pdfPage, posX, posY, minHit, maxHit);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[14], e);
		}
	}

	/**
	 * PdfUtils.renderPageBitmap closes its page through closePage before closing its document
	 * handle.
	 */
	public final static void closeDocument(long doc)
			throws WDJNIException {
		try {
			synchronized (lock) {
				WDPDFium.jniCloseDocument(doc);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[18], e);
		}
	}

	public final static void closePage(long pdfPage)
			throws WDJNIException {
		try {
			synchronized (lock) {
				WDPDFium.jniClosePage(pdfPage);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[3], e);
		}
	}

	/**
	 * Valid indexes for loadPage run from 0 to this count minus one, the range
	 * PdfUtils.renderPageBitmap checks first.
	 */
	public final static int getPageCount(long pdfDocument)
			throws WDJNIException {
		try {
			synchronized (lock) {
				return WDPDFium.jniGetPageCount(pdfDocument);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[4], e);
		}
	}

	/**
	 * Character count of a loaded page, which bounds the character indexes given to getTextAt,
	 * getCharRect and getTextRectIterator.
	 */
	public final static int getCharCount(long pdfPage)
			throws WDJNIException {
		try {
			synchronized (lock) {
				return WDPDFium.jniGetCharCount(pdfPage);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[16], e);
		}
	}

	public final static WDGraphicObjects.TextBlock getWordBlock(long pdfPage, int cachedWidth)
			throws WDJNIException {
		try {
			WDGraphicObjects.TextBlock currentBlock = new WDGraphicObjects.TextBlock();
			synchronized (lock) {
				WDPDFium.jniGetWordBlock(pdfPage, cachedWidth, currentBlock);
			}
			return currentBlock;
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[7], e);
		}
	}

	/**
	 * Returns a page handle for the page-level methods; PdfUtils.renderPageBitmap treats a zero
	 * handle as nothing to close.
	 */
	public final static long loadPage(long pdfDocument, int index)
			throws WDJNIException {
		try {
			synchronized (lock) {
				return WDPDFium.jniLoadPage(pdfDocument, index);
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[1], e);
		}
	}

	/**
	 * The TextRectIterator is built, under the lock, around the native handle for the character
	 * range startChar to endChar.
	 */
	public final static TextRectIterator getTextRectIterator(long textPage, int startChar, int endChar)
			throws WDJNIException {
		try {
			synchronized (lock) {
				return new TextRectIterator(
						WDPDFium.jniGetTextRectIterator(textPage, startChar, endChar));
			}
		} catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(WDPDFium.strings[17], e);
		}
	}

	private final static native long jniLoadPage(long document, int iPageIndex)
			throws WDJNIException;

	static native int jniLinkIteratorGetNumPage(long iterator)
			throws WDJNIException;

	private final static native long jniOpenDocumentFromPath(String path, String password)
			throws WDJNIException;

	private final static native long jniGetTextRectIterator(long textPage, int startChar, int endChar)
			throws WDJNIException;

	static native boolean jniLinkIteratorHasNext(long linkIterator)
			throws WDJNIException;

	static native boolean jniTextRectIteratorHasNext(long textRectIterator)
			throws WDJNIException;

	private final static native void jniCloseDocument(long document)
			throws WDJNIException;

	private final static native long jniGetLinkIterator(long pdfPage)
			throws WDJNIException;

	private final static native void jniClosePage(long pdfPage)
			throws WDJNIException;

	private final static native long jniOpenDocumentFromBuffer(byte[] buffer, String password)
			throws WDJNIException;

	private final static native void jniGetPageSizeByIndex(long document, int iPageIndex, WDGraphicObjects.Size sizePage)
			throws WDJNIException;

	private final static native int jniGetPageCount(long pdfDocument)
			throws WDJNIException;

	private final static native int jniGetPageOrientation(long pdfPage)
			throws WDJNIException;

	static native void jniLinkIteratorNext(long linkIterator)
			throws WDJNIException;

	static native void jniTextRectIteratorNext(long textRectIterator)
			throws WDJNIException;

	static native void jniLinkIteratorDestroy(long linkIterator)
			throws WDJNIException;

	static native boolean jniSearchIteratorHasNext(long searchIterator)
			throws WDJNIException;

	static native void jniTextRectIteratorDestroy(long textRectIterator)
			throws WDJNIException;

	private final static native void jniSetPageOrientation(long pdfPage, int iOrientation)
			throws WDJNIException;

	static native void jniSearchIteratorDestroy(long searchIterator)
			throws WDJNIException;

	private final static native String jniGetTextAt(long pdfPage, int charIndex, int charCount)
			throws WDJNIException;

	private final static native int jniGetCharCount(long pdfPage)
			throws WDJNIException;

	private final static native void jniPageCoordsToDevice(long pdfPage, int startX, int startY, int sizeX, int sizeY, int rotate, double pageX, double pageY, WDGraphicObjects.Point point)
			throws WDJNIException;

	private final static native void jniGetCharRect(long pdfPage, int charIndex, WDGraphicObjects.RectF rect)
			throws WDJNIException;

	private final static native void jniGetLineBlock(long pdfPage, int cachedWidth, WDGraphicObjects.TextBlock textBlock)
			throws WDJNIException;

	private final static native long[] jniLoadPages(long document, int iFirstPage, int iLastPage)
			throws WDJNIException;

	private final static native void jniRenderPageBitmap(long pdfPage, Bitmap bitmap, int startX, int startY, int sizeX, int sizeY)
			throws WDJNIException;

	static native String jniLinkIteratorGetURL(long linkIterator)
			throws WDJNIException;

	private final static native int jniGetCharAtPosition(long pdfPage, float posX, float posY, float minHit, float maxHit)
			throws WDJNIException;

	static native void jniTextRectIteratorGetValue(long textRectIterator, WDGraphicObjects.RectF rect)
			throws WDJNIException;

	private final static native void jniClosePages(long pdfPageArray[])
			throws WDJNIException;

	static native int jniSearchIteratorGetPageIndex(long searchIterator)
			throws WDJNIException;

	static native void jniLinkIteratorGetPosition(long linkIterator, WDGraphicObjects.PointF point)
			throws WDJNIException;

	private final static native long jniStartSearch(long pdfDocument, String string, int start, int end, int strLength)
			throws WDJNIException;

	static native int jniLinkIteratorGetType(long pdfPage)
			throws WDJNIException;

	static native void jniSearchIteratorNext(long searchIterator)
			throws WDJNIException;

	static native int jniSearchIteratorGetFirstCharIndex(long searchIterator)
			throws WDJNIException;

	private final static native void jniGetWordBlock(long pdfPage, int CellWidth, WDGraphicObjects.TextBlock textBlock)
			throws WDJNIException;

	static native void jniLinkIteratorGetRect(long linkIterator, WDGraphicObjects.RectF rect)
			throws WDJNIException;

	static native void jniSearchIteratorPrev(long searchIterator)
			throws WDJNIException;

	static native int jniSearchIteratorGetCharCount(long searchIterator)
			throws WDJNIException;

	/**
	 * Nineteen messages, one per public wrapper, each picked by the index its catch block names;
	 * built once at class load by decodeChars.
	 */
	private final static String strings[] = { WDPDFium.decodeChars(WDPDFium.toKeyChars("")),
			WDPDFium.decodeChars(WDPDFium.toKeyChars("")), WDPDFium.decodeChars(WDPDFium.toKeyChars("")), WDPDFium.decodeChars(WDPDFium.toKeyChars("")),
			WDPDFium.decodeChars(WDPDFium.toKeyChars("")), WDPDFium.decodeChars(WDPDFium.toKeyChars("")), WDPDFium.decodeChars(WDPDFium.toKeyChars("")),
			WDPDFium.decodeChars(WDPDFium.toKeyChars("")), WDPDFium.decodeChars(WDPDFium.toKeyChars("")), WDPDFium.decodeChars(WDPDFium.toKeyChars("")),
			WDPDFium.decodeChars(WDPDFium.toKeyChars("")), WDPDFium.decodeChars(WDPDFium.toKeyChars("")),
			WDPDFium.decodeChars(WDPDFium.toKeyChars("")), WDPDFium.decodeChars(
					WDPDFium.toKeyChars("")),
			WDPDFium.decodeChars(WDPDFium.toKeyChars("")), WDPDFium.decodeChars(WDPDFium.toKeyChars("")),
			WDPDFium.decodeChars(WDPDFium.toKeyChars("")), WDPDFium.decodeChars(
					WDPDFium.toKeyChars("")),
			WDPDFium.decodeChars(WDPDFium.toKeyChars("")) };

	// XOR-decodes the characters with a five-value repeating key
	private static String decodeChars(char [] chars) {
		int iCharCount = chars.length;
		// The XOR value depends only on the position modulo 5: index 6 takes the second value,
		// while indexes 4 and 9 fall to default.
		for (int i = 0; iCharCount > i; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x10;
					break;
				case 1:
					chars[i] ^= 0x14;
					break;
				case 2:
					chars[i] ^= 0x45;
					break;
				case 3:
					chars[i] ^= 0x6c;
					break;
				default:
					chars[i] ^= 0xa;
					break;
			}
		}
		return (new String(chars)).intern();
	}

	private static char[] toKeyChars(String key) {
		char[] keyChars = key.toCharArray();
		// A one-character key is XORed with the default-branch value here; decodeChars then
		// applies its position-0 value as well.
		if (keyChars.length == 1)
			keyChars[0] ^= 0xa;

		return keyChars;
	}
}
