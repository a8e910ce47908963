/*
 * Walks a native list of page links, turning each entry into a PdfLink holding its rectangle and
 * either a URL or a target page and position. Every native call is made under WDPDFium.lock.
 * hasNext frees the native list once it reports no more entries, and destroy zeroes the handle so
 * that later calls return false or do nothing.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LinkIterator implements Iterator<PdfLink> {


	/**
	 * Tag de debug
	 */
	private static final String tag = decryptString(toCharArrayKey(""));
	/**
	 * Native list handle, 0 once destroyed.
	 */
	private long h;


	/**
	 * Constructeur.
	 *
	 * @param handle Handle natif de la liste de liens
	 */
	public LinkIterator(long handle) {
		this.h = handle;
	}

	@Override
	public void remove() {
	}

	@Override
	public PdfLink next() {

		PdfLink nextLink = null;

		try {

			synchronized (WDPDFium.lock) {

				WDGraphicObjects.RectF rect = new WDGraphicObjects.RectF();

				WDPDFium.jniLinkIteratorGetRect(h, rect);

				// Récupération du type du lien 
				int nativeGetType = WDPDFium.jniLinkIteratorGetType(h);

				// Types 0 and 1 both give a URL link, type 2 an internal link to a page number and
				// point; any other type leaves the result null.
				switch (nativeGetType) {

					case 0:
					case 1: {
						nextLink = new PdfLink(rect, WDPDFium.jniLinkIteratorGetURL(h));
						break;
					}

					case 2: {
						WDGraphicObjects.PointF position = new WDGraphicObjects.PointF();
						WDPDFium.jniLinkIteratorGetPosition(h, position);
						nextLink = new PdfLink(rect, WDPDFium.jniLinkIteratorGetNumPage(h), position);
						break;
					}

					default: {
						DebugAsserts.fail(tag);
						break;
					}
				}
				try {
					WDPDFium.jniLinkIteratorNext(h);
				} catch (WDJNIException e) {
					throw new NoSuchElementException();
				}
			}
		} catch (Throwable e) {
			DebugAsserts.logThrowable(e);
		}

		return nextLink;
	}

	/**
	 * Renvoie true s'il reste un resultat dans lea liste.
	 */
	@Override
	public boolean hasNext() {
		// Returns false and destroys the list on the first negative answer or on error, so a plain
		// loop frees native memory without an explicit destroy call.
		if (h != 0) {
			boolean r = false;
			try {
				synchronized (WDPDFium.lock) {
					r = WDPDFium.jniLinkIteratorHasNext(h);
				}
			} catch (Throwable t) {
				DebugAsserts.logThrowable(t);
			} finally {
				if (!r) {
					destroy();
				}
			}
			return r;
		}
		return false;
	}

	/**
	 * Libere la liste de liens native
	 */
	public final void destroy() {
		// Repeat calls are harmless because the handle is zeroed inside the lock right after it is
		// freed.
		if (h != 0) {
			try {
				synchronized (WDPDFium.lock) {
					WDPDFium.jniLinkIteratorDestroy(h);
					h = 0;
				}
			} catch (Throwable t) {
				DebugAsserts.logThrowable(t);
			}
		}
	}


	private static String decryptString(final char[] data) {
		final int length = data.length;
		for (int i = 0; length > i; ++i) {
			final char b;
			switch (i % 5) {
				case 0:
					b = 31;
					break;
				case 1:
					b = '\r';
					break;
				case 2:
					b = 'f';
					break;
				case 3:
					b = 18;
					break;
				default:
					b = 80;
					break;
			}
			data[i] = (char) (data[i] ^ b);
		}
		return new String(data).intern();
	}

	private static char[] toCharArrayKey(final String s0) {
		final char[] buffer = s0.toCharArray();
		if (buffer.length == 1) {
			int i0 = 0;
			buffer[i0] = (char) (buffer[i0] ^ 80);
		}
		return buffer;
	}


}
