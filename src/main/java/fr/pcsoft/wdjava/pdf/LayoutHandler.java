/*
 * Runs page render tasks on a background looper for a PageLayout and hands finished slices or
 * errors back to the main thread. PageLayout.renderPage sets the paused flag and queues a
 * MSG_RENDER message carrying a PageRenderTask, and handleMessage renders only while that flag is
 * set. PageLayout.release clears the flag and removes queued messages, so a task already running
 * recycles its bitmap instead of delivering it.
 */
package fr.pcsoft.wdjava.pdf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.thread.ThreadUtils;

final class LayoutHandler extends Handler {

	private static final String tag = decryptString(
			toCharArrayKey(""));
	public static final int MSG_RENDER = 1;
	/**
	 * Set by pause() before each queued render and cleared by resume() during release;
	 * handleMessage does work only while it is true.
	 */
	private boolean paused = false;
	final PageLayout layout;


	public final boolean isPaused() {

		return paused;
	}

	public final void resume() {

		paused = false;
	}

	public final void pause() {

		paused = true;
	}

	@Override
	public void handleMessage(Message msg) {

		PageLayout acquired = this.layout;
		DebugAsserts.assertEquals(msg.what, 1L, tag);
		if (this.isPaused()) {
			if (msg.what == 1) {
				PageRenderTask task = (PageRenderTask) msg.obj;

				try {
					task.render();
					PageSlice acquired2 = task.page;

					if (!acquired2.hasBitmap()) {
						return;
					}

					// Checked again after rendering because release may have cleared the flag
					// meanwhile; the bitmap is then recycled rather than posted.
					boolean acquired3 = this.isPaused();

					if (!acquired3) {
						task.page.recycle();
						return;
					}

					// Delivery happens on the main thread; with no listener the slice keeps its
					// bitmap but nobody is told.
					if (acquired.listener != null) {
						ThreadUtils.getMainHandler().post(new PageSliceDispatcher(this, acquired2));
					}

					return;
				} catch (PdfException2 e) {
					if (acquired.listener != null) {
						ThreadUtils.getMainHandler().post(new ErrorPoster(this, e));
					}
				}
			}
		}
	}

	public LayoutHandler(PageLayout layout, Looper looper) {
		super(looper);
		this.layout = layout;
	}


	/**
	 * Changes the array in place, combining each character with one of five key values chosen by
	 * its position modulo 5, and returns the interned string.
	 */
	private static String decryptString(final char[] data) {
		final int length = data.length;
		for (int i = 0; length > i; ++i) {
			final char b;
			switch (i % 5) {
				case 0:
					b = 7;
					break;
				case 1:
					b = '{';
					break;
				case 2:
					b = 'v';
					break;
				case 3:
					b = '%';
					break;
				default:
					b = 'F';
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
			buffer[i0] = (char) (buffer[i0] ^ 70);
		}
		return buffer;
	}


}
