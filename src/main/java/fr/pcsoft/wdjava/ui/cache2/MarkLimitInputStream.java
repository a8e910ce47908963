/*
 * Buffered stream whose mark keeps at least 128 KiB available for reset, so mark(1024) behaves as
 * mark(131072).
 */
package fr.pcsoft.wdjava.ui.cache2;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * The Class MarkLimitInputStream.
 */
final class MarkLimitInputStream extends BufferedInputStream {

	/* (non-Javadoc)
	 * @see java.io.BufferedInputStream#mark(int)
	 */
	@Override
	public synchronized void mark(int readlimit) {
		super.mark(Math.max(readlimit, 128 * 1024));
	}

	MarkLimitInputStream(InputStream in) {
		super(in);
	}
}
