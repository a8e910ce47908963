/*
 * openDocument closes any previous document, opens the new one through PdfLoader and posts
 * DocumentCheckTask, which leads to layoutDocument once the view has a size. layoutDocument builds
 * a PageLayout that renders page slices on a HandlerThread and delivers them through onPage into
 * PageCache. onDraw walks every page, skips those outside the view, draws cached bitmaps and
 * requests missing ones, then draws highlights, the selection, its handles and the page counter.
 * The position is kept in scrollX, scrollY and zoom, changed through setScrollPosition or zoomAt
 * so the offsets stay within the document and the counter follows. closeDocument resets all of
 * this, and release also stops the render thread.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.pdf.LayoutSettings;
import fr.pcsoft.wdjava.pdf.PageLayout;
import fr.pcsoft.wdjava.pdf.PageListener;
import fr.pcsoft.wdjava.pdf.PageSlice;
import fr.pcsoft.wdjava.pdf.PdfContent;
import fr.pcsoft.wdjava.pdf.PdfDocumentHandle;
import fr.pcsoft.wdjava.pdf.PdfException2;
import fr.pcsoft.wdjava.pdf.PdfLoader;
import fr.pcsoft.wdjava.pdf.PdfPage;
import fr.pcsoft.wdjava.pdf.ScaleMode;
import fr.pcsoft.wdjava.ui.gesture.ScrollGestureDetector;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.ArrayList;
import java.util.List;

/**
 * Vue du champ Lecteur PDF : les pages du document, l'une sous l'autre, rendues par tranches en tâche de fond
 * (PageLayout), défilées et zoomées au doigt (PageGestureHandler), avec la sélection de texte et les surlignages.
 * Les positions de défilement sont négatives (décalage du contenu), le zoom multiplie la taille ajustée des pages.
 */
public class PdfReaderView extends View implements PageListener {

	/**
	 * Upper zoom limit; the lower limit is 1, the fitted page size.
	 */
	private static final float ZOOM_MAX = 10f;

	PdfDocumentHandle loadedDocument = null;
	PageLayout pageLayout = null;
	/**
	 * Offsets of the content in view pixels; after setScrollPosition they lie between a negative
	 * minimum and 0.
	 */
	float scrollX = 0;
	float scrollY = 0;
	float zoom = 1;
	/**
	 * Set when the selection changes; refreshSelection clears it.
	 */
	boolean dirty = false;
	final TextSelection selection = new TextSelection();
	/**
	 * Selection rectangles in page points, keyed by page index and filled by refreshSelection.
	 */
	final SparseArray<List<WDGraphicObjects.RectF>> selectionRects = new SparseArray<List<WDGraphicObjects.RectF>>();
	/**
	 * Recomputed at each onDraw; -1 when no page is visible.
	 */
	int firstVisiblePage = 0;
	int lastVisiblePage = -1;
	PageGestureHandler gestures;
	PageHighlight highlight;
	PageCache cache = new PageCache();
	TextSelectionMenu selectionMenu = null;
	Drawable startHandle = null;
	Drawable endHandle = null;

	private boolean fitWidth = false;
	private HandlerThread renderThread = null;
	/**
	 * Parallel lists: the colour at index h belongs to highlight h.
	 */
	private final List<PageRectCache> highlights = new ArrayList<PageRectCache>();
	private final List<Integer> highlightColors = new ArrayList<Integer>();
	private final Paint paint = new Paint();
	private ScrollGestureDetector scrollGestureDetector = null;

	public PdfReaderView(Context context) {
		super(context);
		gestures = new PageGestureHandler(this);
		highlight = new PageHighlight(new InvalidateListener(this));
		// The listener only marks the view dirty and redraws; the rectangles are recomputed later
		// by refreshSelection.
		selection.setListener(new Refreshable() {
			@Override
			public void refresh() {
				dirty = true;
				invalidate();
			}
		});
	}

	// ------------------------------------------------------------------ document

	public final void setFitWidth(boolean fitWidth) {
		this.fitWidth = fitWidth;
	}

	public final PdfDocumentHandle getDocument() {
		return loadedDocument;
	}

	/** Ouvre le document (fichier, adresse, ressource ou contenu) ; ses pages sont mises en page dès que la vue a sa taille. */
	public final void openDocument(PdfContent content) throws PDFException {
		// The old layout, cache and document are released before the new document is loaded.
		closeDocument();
		final PdfDocumentHandle document;
		try {
			document = PdfLoader.openDocument(content);
		} catch (PdfException2 e) {
			// A load failure is rethrown with the content label, or an empty string, as detail;
			// loadedDocument stays null because closeDocument already ran.
			throw new PDFException(e.getMessage(), content.label != null ? content.label : "");
		}
		loadedDocument = document;
		// Layout is posted rather than run now, because the view may not be measured yet.
		post(new DocumentCheckTask(this, document));
	}

	/** Met en page le document chargé aux dimensions de la vue. */
	static void layoutDocument(PdfReaderView view, PdfDocumentHandle document) {
		// Without a size, the check is posted again, retrying on later message-loop passes until
		// the view has been laid out.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			view.post(new DocumentCheckTask(view, document));
			return;
		}
		// The render thread is created only when missing and reused for later layouts until
		// release quits it.
		if (view.renderThread == null) {
			view.renderThread = new HandlerThread(PdfReaderView.class.getSimpleName());
			view.renderThread.start();
		}
		final LayoutSettings settings = new LayoutSettings();
		settings.pageSize = new WDGraphicObjects.Size(view.getWidth(), view.getHeight());
		// With fitWidth, pages are fitted to the width; otherwise they are fitted to both width
		// and height.
		settings.fitMode = view.fitWidth ? ScaleMode.WIDTH : ScaleMode.BOTH;
		settings.spacing = DisplayUtils.TEN_DIP;
		final PageLayout layout = new PageLayout(document, view.renderThread.getLooper(), view);
		try {
			// On failure, the new layout is released and any previous layout stays in place.
			layout.setLayout(settings);
		} catch (PdfException2 e) {
			DebugAsserts.logThrowable(e);
			layout.release();
			return;
		}
		// The old layout is released only once the new one has succeeded, and its cached slices
		// are dropped with it.
		if (view.pageLayout != null) {
			view.pageLayout.release();
			view.cache.clearAll();
		}
		view.pageLayout = layout;
		// A new layout starts at the top-left; zoom is left as it was.
		view.scrollX = view.scrollY = 0;
		view.updateHighlightText();
		view.invalidate();
	}

	public final void closeDocument() {
		if (selectionMenu != null) {
			selectionMenu.dismiss();
		}
		selection.clear();
		selectionRects.clear();
		clearHighlights();
		// The layout is released before the cache is cleared, and the document is closed last,
		// after the layout built on it.
		if (pageLayout != null) {
			pageLayout.release();
			pageLayout = null;
		}
		cache.clearAll();
		if (loadedDocument != null) {
			loadedDocument.close();
			loadedDocument = null;
		}
		scrollX = scrollY = 0;
		zoom = 1;
	}

	public final void release() {
		closeDocument();
		if (renderThread != null) {
			renderThread.quit();
			renderThread = null;
		}
		// With highlight null, updateHighlightText and onDraw skip the counter.
		if (highlight != null) {
			highlight.release();
			highlight = null;
		}
		selection.clearListener();
	}

	@Override
	public void onPage(PageSlice slice) {
		// PageLayout delivers a rendered slice here; the redraw lets onDraw find it in the cache.
		cache.addPage(slice);
		invalidate();
	}

	@Override
	public void onError(String erreur) {
		DebugAsserts.logError(erreur, null);
	}

	// ------------------------------------------------------------------ pages, défilement et zoom

	public final int getPageCount() {
		// 0 when no document is loaded.
		return loadedDocument != null ? loadedDocument.getPageCount() : 0;
	}

	/** @return la page au milieu de la vue (à partir de 0) */
	public final int getCurrentPage() {
		if (pageLayout == null) {
			return 0;
		}
		// Finds the page under the view centre in content coordinates by removing the negative
		// offset; for example, height 800 and scrollY -1200 look at y 1600 in zoomed units.
		final PdfPage page = pageLayout.findPageAt(getWidth() / 2f - Math.min(scrollX, 0),
			getHeight() / 2f - Math.min(scrollY, 0), zoom);
		// A point with no page under it, such as the spacing between pages, counts as page 0.
		return page != null ? page.getPageNumber() : 0;
	}

	public final void setCurrentPage(int page) {
		goToPage(page);
	}

	public final void goToPage(int index) {
		if (pageLayout == null) {
			return;
		}
		final PdfPage page = pageLayout.getPage(pageLayout.clampPageIndex(index));
		if (page != null) {
			// Scrolls to minus the zoomed origin so the page top sits at the view top;
			// setScrollPosition then bounds it, so the last pages may stop lower on screen.
			setScrollPosition(this, scrollX, -toViewCoord(this, page.getOrigin().getY()));
		}
	}

	/** Tourne des pages (LecteurPDFTournePage), vers l'avant ou vers l'arrière. */
	public final void turnPages(int nombre, boolean avant) {
		// Counts from the page at the view centre: from page 3, going 2 pages back calls
		// goToPage(1).
		goToPage(getCurrentPage() + (avant ? nombre : -nombre));
	}

	/** @return le zoom en pourcentage de la taille ajustée */
	public final int getZoom() {
		// A zoom of 1.5 gives 150.
		return Math.round(zoom * 100);
	}

	public final void setZoom(int pourcentage) {
		// Zooms around the view centre; 250 becomes 2.5.
		setZoom(pourcentage / 100f, getWidth() / 2f, getHeight() / 2f);
	}

	final void setZoom(float nouveauZoom, float focusX, float focusY) {
		// The target is clamped to the range 1 to 10 before ZoomAnimator runs from the current
		// zoom.
		new ZoomAnimator(this, zoom, Math.max(1f, Math.min(nouveauZoom, ZOOM_MAX)), focusX, focusY).start();
	}

	final void onZoomEnd() {
		cache.demoteAll();
		invalidate();
	}

	static float toViewCoord(PdfReaderView view, float valeur) {
		// Applies the zoom only; callers add scrollX or scrollY themselves.
		return valeur * view.zoom;
	}

	static void zoomAt(PdfReaderView view, float nouveauZoom, float focusX, float focusY) {
		// Keeps the content point under the focus fixed: going from zoom 1 to 2 with focus x 100
		// and scrollX -50 gives 100 - 150 * 2 = -200, so content x 150 becomes 300 and still shows
		// at 100. setScrollPosition then bounds the result.
		final float z = Math.max(1f, Math.min(nouveauZoom, ZOOM_MAX));
		final float r = z / view.zoom;
		view.zoom = z;
		setScrollPosition(view, focusX - (focusX - view.scrollX) * r, focusY - (focusY - view.scrollY) * r);
	}

	/** Place le contenu (décalages négatifs), borné au document. */
	static void setScrollPosition(PdfReaderView view, float x, float y) {
		if (view.pageLayout == null) {
			return;
		}
		// The minimum lets the far edge of the zoomed content reach the view edge; content smaller
		// than the view gives a minimum of 0, pinning it at 0. For example, a view 800 high with
		// content 3000 high at zoom 1 allows scrollY from -2200 to 0.
		final float minX = Math.min(0, view.getViewWidth() - toViewCoord(view, view.pageLayout.getViewWidth()));
		final float minY = Math.min(0, view.getViewHeight() - toViewCoord(view, view.pageLayout.getContentHeight()));
		view.scrollX = Math.max(minX, Math.min(0, x));
		view.scrollY = Math.max(minY, Math.min(0, y));
		view.updateHighlightText();
		view.invalidate();
	}

	final float getViewWidth() {
		return getWidth();
	}

	final float getViewHeight() {
		return getHeight();
	}

	final void settleScroll() {
		// Re-applies the bounds to the current offsets.
		setScrollPosition(this, scrollX, scrollY);
	}

	final void stopScrollAnimation() {
		gestures.computeScroll();
	}

	final void onTouchStarted() {
		if (selectionMenu != null) {
			selectionMenu.dismiss();
		}
	}

	private void updateHighlightText() {
		if (highlight != null && pageLayout != null) {
			// The counter shows the 1-based current page over the page count, for example 3 / 12.
			highlight.setText((getCurrentPage() + 1) + " / " + getPageCount());
			highlight.setPosition(DisplayUtils.TEN_DIP, DisplayUtils.TEN_DIP);
		}
	}

	/** Rectangle (en points de la page) en coordonnées de la vue. */
	final WDGraphicObjects.RectF toViewRect(PdfPage page, WDGraphicObjects.RectF r) {
		// Converts page points to view pixels: the scale from original width to fitted width,
		// times zoom, plus page origin and scroll. A 612-point page fitted to 1080 pixels at zoom
		// 1 gives about 1.76 pixels per point.
		final float echelle = page.getViewSize().getWidth() / page.getOriginalSize().getWidth() * zoom;
		final float ox = toViewCoord(this, page.getOrigin().getX()) + scrollX;
		final float oy = toViewCoord(this, page.getOrigin().getY()) + scrollY;
		return new WDGraphicObjects.RectF(ox + r.getLeft() * echelle, oy + r.getTop() * echelle,
			ox + r.getRight() * echelle, oy + r.getBottom() * echelle);
	}

	final WDGraphicObjects.RectF getLinkRect(PdfPage page, WDGraphicObjects.RectF bounds) {
		// Links use the same point-to-pixel mapping as text rectangles.
		return toViewRect(page, bounds);
	}

	// ------------------------------------------------------------------ sélection et surlignage

	public final void selectText(int page, int debut, int fin) {
		selection.select(page, debut, page, fin);
		// goToPage runs before refreshSelection so the handles are placed using the new scroll
		// position.
		goToPage(page);
		refreshSelection();
	}

	public final void clearSelection() {
		selection.clear();
		refreshSelection();
	}

	public final int getSelectionStart() {
		return selection.getStartChar();
	}

	public final void addHighlight(int page, int debut, int fin, int couleur) {
		// Each highlight records its position in the list, the same index its colour gets.
		highlights.add(new PageRectCache(page, debut, fin, highlights.size()));
		highlightColors.add(couleur);
		invalidate();
	}

	public final void clearHighlights() {
		highlights.clear();
		highlightColors.clear();
		invalidate();
	}

	/** Recalcule les rectangles de la sélection et ses poignées, puis propose le menu de la sélection. */
	final void refreshSelection() {
		dirty = false;
		selectionRects.clear();
		if (pageLayout != null && selection.hasSelection()) {
			// Every page from start to end is covered: the start page from its start character,
			// the end page up to its end character, and pages in between from 0 to their last
			// character.
			for (int p = selection.getStartPage(); p <= selection.getEndPage(); p++) {
				final PdfPage page = pageLayout.getPage(p);
				if (page != null) {
					final int debut = p == selection.getStartPage() ? selection.getStartChar() : 0;
					final int fin = p == selection.getEndPage() ? selection.getEndChar() : page.getCharCount() - 1;
					selectionRects.put(p, page.getTextRects(debut, fin));
				}
			}
			// Both handles are created on the first selection and reused afterwards.
			if (startHandle == null) {
				startHandle = poignee();
				endHandle = poignee();
			}
			placerPoignee(startHandle, selection.getStartPage(), true);
			placerPoignee(endHandle, selection.getEndPage(), false);
			post(new RedrawTask(this));
		}
		// The redraw also runs with no selection, so cleared rectangles disappear.
		invalidate();
	}

	private static Drawable poignee() {
		final ShapeDrawable d = new ShapeDrawable(new OvalShape());
		d.getPaint().setColor(Color.rgb(0x33, 0x66, 0xCC));
		d.setIntrinsicWidth(DisplayUtils.TWENTY_DIP);
		d.setIntrinsicHeight(DisplayUtils.TWENTY_DIP);
		return d;
	}

	private void placerPoignee(Drawable d, int page, boolean debut) {
		final List<WDGraphicObjects.RectF> rects = selectionRects.get(page);
		final PdfPage p = pageLayout.getPage(page);
		// With no rectangles on that page, the handle keeps its previous bounds.
		if (rects == null || rects.isEmpty() || p == null) {
			return;
		}
		// The start handle hangs under the left edge of the first rectangle and the end handle
		// under the right edge of the last, both centred horizontally on that point.
		final WDGraphicObjects.RectF r = toViewRect(p, rects.get(debut ? 0 : rects.size() - 1));
		final int x = Math.round(debut ? r.getLeft() : r.getRight());
		final int y = Math.round(r.getBottom());
		d.setBounds(x - d.getIntrinsicWidth() / 2, y, x + d.getIntrinsicWidth() / 2, y + d.getIntrinsicHeight());
	}

	// ------------------------------------------------------------------ dessin

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageLayout == null) {
			return;
		}
		// The visible range is rebuilt from scratch at each draw.
		firstVisiblePage = -1;
		lastVisiblePage = -1;
		for (int i = 0; i < pageLayout.getPageCount(); i++) {
			final PdfPage page = pageLayout.getPage(i);
			final float left = toViewCoord(this, page.getOrigin().getX()) + scrollX;
			final float top = toViewCoord(this, page.getOrigin().getY()) + scrollY;
			final float width = toViewCoord(this, page.getViewSize().getWidth());
			final float height = toViewCoord(this, page.getViewSize().getHeight());
			// Pages entirely outside the view are skipped and do not change the visible range.
			if (top > getHeight() || top + height < 0 || left > getWidth() || left + width < 0) {
				continue;
			}
			if (firstVisiblePage < 0) {
				firstVisiblePage = i;
			}
			lastVisiblePage = i;
			// A white page is drawn first, so the page shows while its bitmap is still missing.
			paint.setColor(Color.WHITE);
			canvas.drawRect(left, top, left + width, top + height, paint);
			final WDGraphicObjects.RectF entiere = new WDGraphicObjects.RectF(0, 0, 1, 1);
			// If takePage returns false, a whole-page slice (rectangle 0 to 1) is requested at the
			// current zoomed size; onPage stores it later and triggers a redraw.
			if (!cache.takePage(i, entiere, i)) {
				pageLayout.renderPage(new PageSlice(i, entiere, true, i), width, height);
			}
			// Every cached slice of this page is stretched over the whole page rectangle.
			for (PageSlice slice : cache.getAllPages()) {
				if (slice.getIndex() == i && slice.hasBitmap()) {
					canvas.drawBitmap(slice.getBitmap(), null,
						new Rect(Math.round(left), Math.round(top), Math.round(left + width), Math.round(top + height)),
						null);
				}
			}
			for (int h = 0; h < highlights.size(); h++) {
				final PageRectCache surligne = highlights.get(h);
				if (surligne.pageIndex == i) {
					paint.setColor(highlightColors.get(h));
					// Alpha is set after the colour because setColor also replaces the alpha.
					paint.setAlpha(96);
					dessinerRects(canvas, page, surligne.getRects(pageLayout));
				}
			}
			final List<WDGraphicObjects.RectF> sel = selectionRects.get(i);
			if (sel != null) {
				paint.setColor(Color.argb(96, 0x33, 0x66, 0xCC));
				dessinerRects(canvas, page, sel);
			}
		}
		// Handles are drawn only while a selection exists and after they have been created.
		if (selection.hasSelection() && startHandle != null) {
			startHandle.draw(canvas);
			endHandle.draw(canvas);
		}
		if (highlight != null) {
			highlight.draw(canvas);
		}
	}

	private void dessinerRects(Canvas canvas, PdfPage page, List<WDGraphicObjects.RectF> rects) {
		for (WDGraphicObjects.RectF r : rects) {
			final WDGraphicObjects.RectF v = toViewRect(page, r);
			canvas.drawRect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom(), paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size drops the layout and its cache and posts a new layout; layoutDocument then
		// resets the scroll to 0 but keeps the zoom.
		if (loadedDocument != null && (w != oldw || h != oldh)) {
			if (pageLayout != null) {
				pageLayout.release();
				pageLayout = null;
				cache.clearAll();
			}
			post(new DocumentCheckTask(this, loadedDocument));
		}
	}

	/** Détecteur qui cache la barre d'action de la fenêtre quand le document défile vers le bas. */
	public final void setScrollGestureDetector(ScrollGestureDetector detecteur) {
		scrollGestureDetector = detecteur;
		// The listener forwards every event to the detector and returns false, so the event is not
		// consumed.
		gestures.setExternalTouchListener(detecteur == null ? null : (v, event) -> {
			scrollGestureDetector.onTouchEvent(event);
			return false;
		});
	}
}
