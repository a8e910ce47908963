/*
 * Walks through the matches of a text search kept by the native PDF library, through a handle h
 * that is zero once the walk is closed. Every native call is made while holding WDPDFium.lock, and
 * any throwable is logged and turned into a null result. next closes the walk when no further
 * match exists, so every later call returns null.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

/**
 * Parcours des occurrences d'un texte cherché dans un document PDF (recherche tenue par la bibliothèque PDF native).
 */
public final class SearchIterator {
	/**
	 * Native search handle, where 0 means closed; destroy resets it, so the native object is freed
	 * at most once.
	 */
	private long h;

	public SearchIterator(long handle) {
		h = handle;
	}

	public final boolean isClosed() {
		return h == 0;
	}

	/** @return l'occurrence en cours, ou null */
	public final SearchResult current() {
		if (h == 0) {
			return null;
		}
		try {
			synchronized (WDPDFium.lock) {
				// A match is read from the iterator's current position as the index of its first
				// character, its character count and its page index.
				return new SearchResult(WDPDFium.jniSearchIteratorGetFirstCharIndex(h),
					WDPDFium.jniSearchIteratorGetCharCount(h), WDPDFium.jniSearchIteratorGetPageIndex(h));
			}
		} catch (Throwable t) {
			DebugAsserts.logThrowable(t);
			return null;
		}
	}

	/** @return l'occurrence suivante, ou null (le parcours est alors fermé) */
	public final SearchResult next() {
		return move(true);
	}

	/** @return l'occurrence précédente, ou null */
	public final SearchResult previous() {
		return move(false);
	}

	private SearchResult move(boolean suivant) {
		if (h == 0) {
			return null;
		}
		try {
			synchronized (WDPDFium.lock) {
				if (suivant) {
					// next checks before it moves: at the last match it frees the handle and
					// returns null.
					if (!WDPDFium.jniSearchIteratorHasNext(h)) {
						close();
						return null;
					}
					WDPDFium.jniSearchIteratorNext(h);
				} else {
					// previous makes no such check and never closes the walk.
					WDPDFium.jniSearchIteratorPrev(h);
				}
			}
			// current is called outside the synchronized block, and it takes the lock itself.
			return current();
		} catch (Throwable t) {
			DebugAsserts.logThrowable(t);
			return null;
		}
	}

	public final void close() {
		destroy();
	}

	public final void destroy() {
		if (h != 0) {
			try {
				synchronized (WDPDFium.lock) {
					WDPDFium.jniSearchIteratorDestroy(h);
				}
			} catch (Throwable t) {
				DebugAsserts.logThrowable(t);
			}
			// The handle is reset even when the native destroy threw, so a later call never uses
			// it again.
			h = 0;
		}
	}
}
