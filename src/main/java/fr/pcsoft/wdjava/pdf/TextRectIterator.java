/*
 * Walks a native list of text rectangles, copying each one into a new RectF. Like LinkIterator, it
 * makes every native call under WDPDFium.lock, hasNext frees the list once it runs out, and
 * destroy zeroes the handle.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class TextRectIterator implements Iterator<WDGraphicObjects.RectF> {


	private long h;


	@Override
	public WDGraphicObjects.RectF next() {

		// Allocated before the native call, so a failed read still returns a default-constructed
		// rectangle rather than null; errors are only logged.
		WDGraphicObjects.RectF value = new WDGraphicObjects.RectF();

		try {
			synchronized (WDPDFium.lock) {

				WDPDFium.jniTextRectIteratorGetValue(h, value);

				try {
					WDPDFium.jniTextRectIteratorNext(h);
				} catch (WDJNIException e) {
					throw new NoSuchElementException();
				}
			}
		} catch (Throwable t) {
			DebugAsserts.logThrowable(t);
		}

		return value;
	}

	@Override
	public void remove() {
	}

	/**
	 * Renvoie true s'il reste un resultat dans la liste.
	 */
	@Override
	public boolean hasNext() {
		// Returns false and destroys the list on the first negative answer or on error, so
		// iteration frees native memory on its own.
		if (h != 0) {
			boolean r = false;
			try {
				synchronized (WDPDFium.lock) {
					r = WDPDFium.jniTextRectIteratorHasNext(h);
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
	 * Constructeur.
	 *
	 * @param handler Handler de la liste de resultats en natif.
	 */
	public TextRectIterator(long handler) {
		h = handler;
	}

	/**
	 * Libere la liste de TextRect natif
	 */
	public final void destroy() {
		// Repeat calls are harmless because the handle is zeroed inside the lock after it is
		// freed.
		if (h != 0) {
			try {
				synchronized (WDPDFium.lock) {
					WDPDFium.jniTextRectIteratorDestroy(h);
					h = 0;
				}
			} catch (Throwable t) {
				DebugAsserts.logThrowable(t);
			}
		}
	}


}
