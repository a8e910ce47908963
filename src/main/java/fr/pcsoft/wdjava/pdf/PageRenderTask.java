/*
 * Renders one PageSlice of a PageLayout page into a new bitmap on the handler thread. render holds
 * PageLayout.LOCK so that release cannot tear down the page or the shared matrix and rect
 * mid-render. It opens the page, maps the slice's fractional rectangle to a target area in page
 * space, and draws through WDPDFium before attaching the bitmap to the slice.
 */
package fr.pcsoft.wdjava.pdf;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.jni.WDJNIException;

final class PageRenderTask {

	private static final String tag = decryptString(toCharArrayKey(""));

	final PageLayout layout;
	PageSlice page;
	private int width;
	private int height;


	void render() throws PdfException2 {

		synchronized (PageLayout.LOCK) {

			PdfPage acquired = layout.getPage(page.getIndex());
			DebugAsserts.assertNotNull(acquired, tag);
			if (acquired == null) {
				return;
			}

			acquired.open();

			// Sizes of zero or less, or a page that did not load, return without a bitmap, which
			// handleMessage treats as nothing to deliver.
			if (width > 0) {

				if (height <= 0) {
					return;
				}

				if (!acquired.isLoaded()) {
					return;
				}

				// Transparent layouts need an alpha channel, hence ARGB_8888; otherwise the
				// smaller RGB_565 is used.
				Bitmap.Config c = layout.layout.transparent ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
				Bitmap bitmap = Bitmap.createBitmap(width, height, c);

				// Map the visible part of the page onto the bitmap area
				layout.viewRect.set(0, 0, width, height);
				// The slice rect is expressed as fractions of the page. Example: a 200x100 bitmap
				// with left 0.5, top 0, width 0.5 and height 1 maps (0,0,200,100) to
				// (-200,0,200,100), so the page is drawn 400 wide and shifted left, leaving its
				// right half visible.
				if (page.getRect() != null) {
					layout.matrix.reset();
					layout.matrix.postTranslate(-page.getRect().getLeft() * width, -page.getRect().getTop() * height);
					layout.matrix.postScale(1 / page.getRect().getWidth(), 1 / page.getRect().getHeight());
					layout.matrix.mapRect(layout.viewRect);
				}

				try {
					WDPDFium.renderPageBitmap(acquired.getHandle(), bitmap, Math.round(layout.viewRect.left), Math.round(layout.viewRect.top), Math.round(layout.viewRect.width()), Math.round(layout.viewRect.height()));
				} catch (WDJNIException e) {
					throw new PdfException2(e);
				}

				page.setBitmap(bitmap);
			}
		}
	}

	/**
	 * Sizes are rounded to whole pixels, so 99.6 becomes 100.
	 */
	PageRenderTask(PageLayout layout, PageSlice acquired, float width, float height) {
		this.layout = layout;
		this.page = acquired;
		this.width = Math.round(width);
		this.height = Math.round(height);
	}


	private static String decryptString(final char[] data) {
		final int length = data.length;
		for (int i = 0; length > i; ++i) {
			final char b;
			switch (i % 5) {
				case 0:
					b = 'U';
					break;
				case 1:
					b = '\'';
					break;
				case 2:
					b = '\r';
					break;
				case 3:
					b = 'J';
					break;
				default:
					b = '\\';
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
			buffer[i0] = (char) (buffer[i0] ^ 92);
		}
		return buffer;
	}


}
