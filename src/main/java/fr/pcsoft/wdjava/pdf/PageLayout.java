/*
 * Lays out the pages of a PDF document in a vertical or horizontal strip and schedules their
 * rendering. setLayout must be called once, before the geometry methods: it builds one PdfPage per
 * displayed slot, records the widest and tallest page sizes, and calls layoutPages to give each
 * page a scaled size and origin. Render requests go through a LayoutHandler on the given looper,
 * and PageRenderTask reuses the shared matrix and viewRect under LOCK. After release, the layout,
 * pages and shared objects are null, so methods that read them cannot be called.
 */
package fr.pcsoft.wdjava.pdf;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Message;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.ArrayList;
import java.util.List;

public class PageLayout {


	/**
	 * Index 0 serves out-of-range page errors, 1 a missing page size, and 2 the assertion that
	 * setLayout runs only once.
	 */
	private static final String[] messages = new String[] {
			decryptString(toCharArrayKey("")),
			decryptString(toCharArrayKey("")),
			decryptString(toCharArrayKey("")) };


	/**
	 * PageRenderTask.render and release both synchronize on it, so teardown cannot interleave with
	 * a render.
	 */
	static final Object LOCK = new Object();
	PageListener listener;
	LayoutSettings layout = null;
	private PdfDocumentHandle source;
	private LayoutHandler handler;
	/**
	 * Largest original width and height across pages; recomputed when a page is rotated.
	 */
	WDGraphicObjects.Size maxWidthSize;
	WDGraphicObjects.Size maxHeightSize;
	/**
	 * Scratch objects that render tasks use to map a slice onto the page; nulled by release.
	 */
	Matrix matrix;
	RectF viewRect;
	private float viewHeight;
	private float contentWidth;
	private float contentHeight;
	private List<PdfPage> pages;
	private float viewWidth;


	/**
	 * Maps a display slot to a document page index. With pageOrder {2,0}, slot 1 maps to page 0. A
	 * slot outside pageOrder, or a mapped index outside the document, throws.
	 */
	public int resolvePageIndex(int pageIndex) throws PdfException2 {
		int[] pageOrder = layout.pageOrder;

		if (pageOrder != null) {
			if (pageIndex < 0 || pageIndex >= layout.pageOrder.length) {
				throw new PdfException2(messages[0]);
			}

			pageIndex = layout.pageOrder[pageIndex];
		}

		if (pageIndex < 0 || pageIndex >= source.getPageCount()) {
			throw new PdfException2(messages[0]);
		}

		return pageIndex;
	}

	public final float getMaxPageWidth() {
		return maxWidthSize.getWidth();
	}

	/**
	 * rotationType true adds 90 degrees and false subtracts 90, so 0 goes to 270 and 180 to 90.
	 * After a successful setRotation, the maxima are recomputed from every page and the whole
	 * layout is redone, because one page's swapped size can change the widest or tallest page.
	 */
	public final boolean rotatePage(int pageIndex, boolean rotationType, ScaleMode scaleMode, int viewWidth, int viewHeight) {
		PdfPage firstPage = getPage(pageIndex);
		if (firstPage == null) {
			return false;
		}

		int angle = firstPage.getRotation();

		if (rotationType) {
			angle += 90;
			angle = Math.abs(angle) % 360;
		} else if (angle == 0) {
			angle = 270;
		} else {
			angle -= 90;
			angle = Math.abs(angle) % 360;
		}

		boolean result = firstPage.setRotation(angle);
		if (result) {
			// Reset to zero so that the loop below finds fresh maxima.
			maxHeightSize = new WDGraphicObjects.Size(0, 0);
			maxWidthSize = new WDGraphicObjects.Size(0, 0);


			for (PdfPage page : pages) {
				WDGraphicObjects.Size size = page.getOriginalSize();
				if (size.getWidth() > maxWidthSize.getWidth()) {
					maxWidthSize = size;
				}
				if (size.getHeight() > maxHeightSize.getHeight()) {
					maxHeightSize = size;
				}
			}

			layoutPages(scaleMode, viewWidth, viewHeight);
		}

		return result;
	}

	public final int getPageCount() {
		return pages != null ? pages.size() : 0;
	}

	/**
	 * Places pages one after another along the main axis, with y as the running offset on that
	 * axis. Vertical example: heights 100 and 120 with spacing 10 give origins at 0 and 110 and a
	 * contentHeight of 230, because spacing is counted only between pages. Across the axis, each
	 * page is centered using the calculator's sizes.
	 */
	public void layoutPages(ScaleMode scaleMode, int viewWidth, int viewHeight) {
		float y = 0;
		PageScaleCalculator edge =
				new PageScaleCalculator(this, scaleMode, viewWidth, viewHeight);

		contentWidth = 0;
		contentHeight = 0;

		int pageCount = pages.size();
		int currentIndex = 0;
		for (PdfPage next : pages) {
			WDGraphicObjects.SizeF size = edge.getScaledSize(next.getOriginalSize());
			next.setViewSize(size);

			if (layout.orientation == Orientation.VERTICAL) {
				next.setOrigin(new WDGraphicObjects.PointF((edge.scaledPageSize.getWidth() - size.getWidth()) / 2.0F, y));
				y += size.getHeight() + layout.spacing;
				contentHeight += size.getHeight();
				if (currentIndex < pageCount - 1) {
					contentHeight += layout.spacing;
				}
			} else {
				next.setOrigin(new WDGraphicObjects.PointF(y, (edge.scaledDisplaySize.getWidth() - size.getHeight()) / 2.0F));
				y += size.getWidth() + layout.spacing;
				contentWidth += size.getWidth();
				if (currentIndex < pageCount - 1) {
					contentWidth += layout.spacing;
				}
			}
			++currentIndex;
		}

		this.viewWidth = edge.scaledPageSize.getWidth();
		this.viewHeight = edge.scaledDisplaySize.getHeight();
	}

	public final float getContentHeight() {
		return contentHeight;
	}

	/**
	 * Tests only the coordinate along the layout axis, after scaling by pageScale. Each band is
	 * widened by half the spacing except before page number 0 and after the last, so a point in a
	 * gap falls to the page on its side of the gap's midpoint; the first match wins, and past both
	 * ends the result is null.
	 */
	public PdfPage findPageAt(float x, float y, float pageScale) {

		int pageCount = getPageCount();

		for (PdfPage firstPage : pages) {

			int pageNumber = firstPage.getPageNumber();
			WDGraphicObjects.PointF origin = firstPage.getOrigin();
			WDGraphicObjects.SizeF size = firstPage.getViewSize();
			float a0 = 0;
			if (pageNumber > 0) {
				a0 = layout.spacing / 2.0F;
			}

			float a1 = 0;
			if (pageNumber < pageCount - 1) {
				a1 = layout.spacing / 2.0F;
			}

			if (layout.orientation == Orientation.VERTICAL) {
				float vRect0 = (origin.getY() - a0) * pageScale;
				float vRect1 = (origin.getY() + size.getHeight() + a1) * pageScale;
				if (vRect0 <= y && vRect1 >= y) {
					return firstPage;
				}
			} else {
				float vRect0 = (origin.getX() - a0) * pageScale;
				float vRect1 = (origin.getX() + size.getWidth() + a1) * pageScale;
				if (vRect0 <= x && vRect1 >= x) {
					return firstPage;
				}
			}
		}

		return null;
	}

	/**
	 * Inverse of resolvePageIndex: finds the slot showing a document page, or -1 when pageOrder
	 * omits the page or, with no pageOrder, the index is out of range. If pageOrder repeats a
	 * page, the first slot is returned.
	 */
	public int indexOfPage(int pageIndex) {

		if (layout.pageOrder != null) {

			for (int i = 0; i < layout.pageOrder.length; ++i) {
				if (layout.pageOrder[i] == pageIndex) {
					return i;
				}
			}

			return -1;
		} else if (pageIndex >= 0 && pageIndex < source.getPageCount()) {
			return pageIndex;
		}

		return -1;
	}

	/**
	 * Only removes queued MSG_RENDER messages; a render already running still completes.
	 */
	public final void cancelPendingRenders() {
		// cancel any pending renders
		LayoutHandler handler = this.handler;
		if (handler != null) {
			handler.removeMessages(1);
		}

	}

	public PageLayout(PdfDocumentHandle document, Looper looper, PageListener listener) {
		source = document;
		maxWidthSize = new WDGraphicObjects.Size(0, 0);
		maxHeightSize = new WDGraphicObjects.Size(0, 0);
		matrix = new Matrix();
		viewRect = new RectF();
		handler = new LayoutHandler(this, looper);
		this.listener = listener;
	}

	public final float getViewWidth() {
		return viewWidth;
	}

	public final LayoutSettings getLayout() {
		return layout;
	}

	public final boolean hasLayout() {
		return layout != null;
	}

	/**
	 * Sets the handler flag that handleMessage requires, then queues the task; rendering and
	 * delivery happen on the handler's looper.
	 */
	public final void renderPage(PageSlice page, float width, float height) {

		handler.pause();

		Message msg =
				Message.obtain(handler, LayoutHandler.MSG_RENDER, new PageRenderTask(this, page, width, height));

		handler.sendMessage(msg);
	}

	/**
	 * Runs under LOCK so it cannot interleave with a render task. Clearing the handler flag and
	 * queue makes pending and in-flight renders drop their results; pages are then closed and
	 * shared objects nulled.
	 */
	public final void release() {

		PageLayout acquired = this;

		synchronized (LOCK) {

			if (acquired.handler != null) {
				acquired.handler.resume();
				acquired.handler.removeMessages(1);
				acquired.handler = null;
			}

			acquired.source = null;
			if (acquired.layout != null) {
				acquired.layout.reset();
				acquired.layout = null;
			}

			if (acquired.pages != null) {
				for (PdfPage page : acquired.pages) {
					page.close();
				}

				acquired.pages.clear();
				acquired.pages = null;
			}

			acquired.maxWidthSize = null;
			acquired.maxHeightSize = null;
			acquired.matrix = null;
			acquired.viewRect = null;
		}
	}

	public final float getMaxPageHeight() {
		return maxHeightSize.getHeight();
	}

	/**
	 * Requires a non-null pageSize. The settings object is kept by reference, and a native error
	 * on any page is rethrown as PdfException2.
	 */
	public void setLayout(LayoutSettings layoutSettings) throws PdfException2 {

		PageLayout acquired = this;

		DebugAsserts.assertNull(acquired.layout, messages[2]);

		if (layoutSettings.pageSize == null) {
			throw new PdfException2(messages[1]);
		}

		acquired.layout = layoutSettings;
		int pageCount;
		if (layoutSettings.pageOrder != null) {
			pageCount = layoutSettings.pageOrder.length;
		} else {
			pageCount = acquired.source.getPageCount();
		}

		acquired.pages = new ArrayList<>(pageCount);

		for (int i = 0; i < pageCount; ++i) {

			try {
				PdfPage page = new PdfPage(acquired.source, i, acquired.resolvePageIndex(i));

				WDGraphicObjects.Size size = page.getOriginalSize();
				if (size.getWidth() > acquired.maxWidthSize.getWidth()) {
					acquired.maxWidthSize = size;
				}

				if (size.getHeight() > acquired.maxHeightSize.getHeight()) {
					acquired.maxHeightSize = size;
				}

				acquired.pages.add(page);
			} catch (WDJNIException e) {
				throw new PdfException2(e);
			}
		}

		acquired.layoutPages(acquired.layout.fitMode,
				acquired.layout.pageSize.getWidth(),
				acquired.layout.pageSize.getHeight());
	}

	public final float getContentWidth() {
		return contentWidth;
	}

	public final boolean isVertical() {
		return layout.orientation == Orientation.VERTICAL;
	}

	public PdfPage getPage(int index) {
		if (index >= 0 && index < getPageCount()) {
			return pages.get(index);
		}
		return null;
	}

	public final float getViewHeight() {
		return viewHeight;
	}

	/**
	 * Clamps into the slot range: with 5 slots, -3 gives 0 and 9 gives 4.
	 */
	public int clampPageIndex(int index) {

		if (index <= 0) {
			return 0;
		}

		if (layout.pageOrder != null) {
			return index < layout.pageOrder.length
					? index
					: layout.pageOrder.length - 1;
		}

		int pageCount = source.getPageCount();
		return index < pageCount ? index : pageCount - 1;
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
					b = '@';
					break;
				case 1:
					b = 'c';
					break;
				case 2:
					b = '3';
					break;
				case 3:
					b = ' ';
					break;
				default:
					b = 'W';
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
			buffer[i0] = (char) (buffer[i0] ^ 87);
		}
		return buffer;
	}


}
