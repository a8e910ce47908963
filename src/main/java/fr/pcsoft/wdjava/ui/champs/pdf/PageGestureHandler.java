/*
 * Turns touches on the PDF view into scrolling, flinging, pinch zoom, double-tap zoom, link taps,
 * word selection and selection-handle dragging. onTouch first offers each event to an optional
 * external listener, then to the scale and gesture detectors, whose callbacks change the view's
 * scroll position, zoom and selection; it also watches down, move and up itself to start, drive
 * and end handle drags. The callbacks share state: the touch point relative to the page under the
 * finger, flags for scrolling, scaling, flinging and dragging, and the anchor character of a drag,
 * all cleared again on up or cancel. computeScroll must be called repeatedly to advance a fling
 * started by onFling and to settle it on a page once it ends.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.pdf.PdfLink;
import fr.pcsoft.wdjava.pdf.PdfPage;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

class PageGestureHandler implements View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {
  /**
   * Message given to the assertion in adjustSelectionHandle; it is built once when the class
   * loads.
   */
  private final static String        lookupKey            = decode(toXorChars(""));        //$NON-NLS-1$

  final PdfReaderView                      pdfView;

  private GestureDetector            gestureDetector;
  private ScaleGestureDetector       scaleDetector;
  private OverScroller               scroller;

  private View.OnTouchListener       externalTouchListener  = null;

  /**
   * Set by onScroll; on up or cancel it makes onTouch call settleScroll, so a drag-scroll ends
   * aligned on a page.
   */
  private boolean                    scrolling              = false;

  /**
   * True between onScaleBegin and onScaleEnd; read through isScaling.
   */
  private boolean                    scaling                = false;

  /**
   * True from onFling until computeScroll sees the scroller finished or stopFling runs; while set,
   * lifting the finger does not hide the highlight.
   */
  private boolean                    flinging               = false;

  /**
   * At most one of these is true; they are set by an ACTION_DOWN inside a handle and cleared on up
   * or cancel.
   */
  private boolean                    draggingStartHandle    = false;
  private boolean                    draggingEndHandle      = false;

  /**
   * Page found under the last touch point by updateTouchPoint, or null; while set, touchX and
   * touchY are relative to its origin.
   */
  private PdfPage selectedBlock        = null;

  private float                      touchX;
  private float                      touchY                 = 0;

  /**
   * Character index of the selection end that stays fixed while the other handle is dragged; -1
   * when no drag is running.
   */
  private int                        dragCharIndex          = -1;

  /**
   * Met à jour les coordonnées du point d'étude.
   *
   * @param ev MotionEvent
   */
  private void updateTouchPoint(MotionEvent ev) {
    // A negative scroll offset is added back to turn the event position into layout coordinates; a
    // positive one is ignored. E.g. scrollX -120 and event x 50 give 170.
    touchX = (pdfView.scrollX < 0 ? -pdfView.scrollX : 0) + ev.getX();
    touchY = (pdfView.scrollY < 0 ? -pdfView.scrollY : 0) + ev.getY();

    // ****************************************************************
    // Recherche le bloc
    // ****************************************************************

    selectedBlock = pdfView.pageLayout.findPageAt(touchX, touchY, pdfView.zoom);
    // When a page is found, its origin, converted to view coordinates, is subtracted so later
    // lookups on that page get page-relative positions; with no page the point stays in layout
    // coordinates.
    if (selectedBlock != null) {
      WDGraphicObjects.PointF blockOrigin = selectedBlock.getOrigin();

      touchX = touchX - PdfReaderView.toViewCoord(pdfView, blockOrigin.getX());
      touchY = touchY - PdfReaderView.toViewCoord(pdfView, blockOrigin.getY());
    }
  }

  /**
   * Returns false without scrolling while a handle is dragged, leaving the move to ACTION_MOVE in
   * onTouch. Otherwise it shows the page highlight, marks the scroll so the lift settles on a
   * page, and subtracts the detector's distances from the scroll position.
   */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // ****************************************************************
    // Traite le déplacement du point de sélection
    // ****************************************************************

    if (isDragging())
      return false;

    // ****************************************************************
    // Affiche le texte de la page
    // ****************************************************************

    pdfView.highlight.show();
    scrolling = true;

    PdfReaderView.setScrollPosition(pdfView, pdfView.scrollX - distanceX, pdfView.scrollY - distanceY);

    return true;
  }

  /**
   * Selects the whole word under the point saved at ACTION_DOWN, from its first to its last
   * character on that page, then redraws the selection; nothing happens off a page or off a word.
   */
  @Override
  public void onLongPress(MotionEvent e) {
    // ****************************************************************
    // Sélectionne un mot
    // ****************************************************************

    if (selectedBlock != null) {
      WDGraphicObjects.TextBlock word = selectedBlock.getTextBlockAt(touchX, touchY, pdfView.zoom, DisplayUtils.TOUCH_SLOP);
      if (word != null) {
        int pageNum = selectedBlock.getPageNumber();
        pdfView.selection.select(pageNum, word.getFirstCharIndex(), pageNum, word.getLastCharIndex());
        pdfView.refreshSelection();
      }
    }
  }

  /**
   * Fling limits run from 0 down to minus the amount by which the content, in view units, exceeds
   * the view. E.g. content 3000 px tall in a 1000 px view gives minY -2000 and maxY 0.
   */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // ****************************************************************
    // Fait défiler avec effet
    // ****************************************************************

    float minX, maxX, minY, maxY;
    if (pdfView.pageLayout.isVertical()) {
      // Vertical
      minX = -(PdfReaderView.toViewCoord(pdfView, pdfView.pageLayout.getViewWidth()) - pdfView.getViewWidth());
      maxX = 0;
      minY = -(PdfReaderView.toViewCoord(pdfView, pdfView.pageLayout.getContentHeight()) - pdfView.getViewHeight());
      maxY = 0;
    }
    else {
      // Horizontal
      minX = -(PdfReaderView.toViewCoord(pdfView, pdfView.pageLayout.getContentHeight()) - pdfView.getViewWidth());
      maxX = 0;
      minY = -(PdfReaderView.toViewCoord(pdfView, pdfView.pageLayout.getViewHeight()) - pdfView.getViewHeight());
      maxY = 0;
    }

    // Any running scroll animation stops before the scroller takes over; flinging tells
    // computeScroll to settle on a page when the fling ends.
    pdfView.stopScrollAnimation();
    flinging = true;
    // Positions, velocities and limits are truncated to int because OverScroller takes integers.
    scroller.fling((int) pdfView.scrollX, (int) pdfView.scrollY, (int) velocityX, (int) velocityY, (int) minX, (int) maxX, (int) minY, (int) maxY);

    return true;
  }

  /**
   * A finger going down stops any fling at once; returning true reports the down as handled so the
   * detector keeps following the gesture.
   */
  @Override
  public boolean onDown(MotionEvent e) {
    pdfView.gestures.stopFling();
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e) {
    // Nothing
  }

  /**
   * Any tap clears the text selection; returning false leaves the event unconsumed.
   */
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    pdfView.selection.clear();
    return false;
  }

  /**
   * Runs only once the tap is known not to start a double tap. The page is looked up with the same
   * scroll offset as updateTouchPoint, and the first link whose rectangle holds the raw event
   * point is followed; performClick runs whether or not a link was hit.
   */
  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    // ****************************************************************
    // Recherche le bloc
    // ****************************************************************

    PdfPage pdfPage = pdfView.pageLayout.findPageAt((pdfView.scrollX < 0 ? -pdfView.scrollX : 0) + e.getX(), (pdfView.scrollY < 0 ? -pdfView.scrollY : 0) + e.getY(), pdfView.zoom);
    if (pdfPage != null) {
      // ****************************************************************
      // Recherche un lien au clic de souris
      // ****************************************************************

      for (PdfLink link : pdfPage.getLinks()) {
        if (pdfView.getLinkRect(pdfPage, link.bounds).contains(e.getX(), e.getY())) {
          followLink(link);
          break;
        }
      }
    }

    pdfView.performClick();

    return true;
  }

  /**
   * Execute l'action spécifiée par le lien dans cette bloc.
   *
   * @param link Lien
   */
  private void followLink(PdfLink link) {
    try {
      // ****************************************************************
      // Traitement de l'uri
      // ****************************************************************

      if (link.hasUri()) {
        // ****************************************************************
        // Lance l'url
        // ****************************************************************

        String uri = link.getUri();
        if (StringUtils.isNullOrEmpty(uri))
          return;

        try {
          WDAppUtils.openUri(uri);
        }
        catch (CodeException codeException) {
          DebugAsserts.logThrowable(codeException);
        }
      }
      else {
        // ****************************************************************
        // Traitement de la redirection sur une autre page
        // ****************************************************************

        int pageNumber = link.getDestPage();
        if (pageNumber >= 0)
          pdfView.goToPage(pageNumber);
      }
    }
    catch (Throwable throwable) {
      // Propage l'exception sans la déclarer
      throw sneakyThrow(throwable);
    }
  }

  /**
   * Toggles zoom: from exactly 1 it zooms to 5 around the tap point, from any other zoom back to 1
   * around the view centre.
   */
  @Override
  public boolean onDoubleTap(MotionEvent e) {
    if (pdfView.zoom == 1)
      pdfView.setZoom(5, e.getX(), e.getY());
    else
      pdfView.setZoom(1, pdfView.getViewWidth() / 2.f, pdfView.getViewHeight() / 2.f);

    return true;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    return false;
  }

  /**
   * The detectors report to this object, which only receives touches after attach installs it on
   * the view.
   */
  public PageGestureHandler(PdfReaderView pdfView) {
    this.pdfView = pdfView;
    Context context = pdfView.getContext();

    externalTouchListener = null;
    scrolling = false;
    scaling = false;
    flinging = false;
    draggingStartHandle = false;
    draggingEndHandle = false;
    dragCharIndex = -1;
    selectedBlock = null;
    touchY = 0;

    // Gestion du touch
    gestureDetector = new GestureDetector(context, this);
    scaleDetector = new ScaleGestureDetector(context, this);
    scroller = new OverScroller(context);
  }

  /**
   * An external listener that returns true consumes the event entirely; with no page layout
   * nothing is handled.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // ****************************************************************
    // Le listener extérieur se réserve l'exécution
    // ****************************************************************

    if (externalTouchListener != null && externalTouchListener.onTouch(v, event))
      return true;
    if (pdfView.pageLayout == null)
      return false;

    // ****************************************************************
    // Transmet l'évènement aux détecteurs
    // ****************************************************************

    boolean enabled = pdfView.isEnabled();
    // The scale detector only sees events while the view is enabled, whereas the gesture detector
    // sees every event; it sits first in the OR so short-circuiting never skips it. The result is
    // true if either detector consumed the event.
    boolean result = enabled && scaleDetector.onTouchEvent(event);
    result = gestureDetector.onTouchEvent(event) || result;

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      {
        updateTouchPoint(event);
        // A down inside a handle starts dragging it and stores the opposite end of the selection
        // as the anchor; handle bounds are tested against the point just computed by
        // updateTouchPoint.
        if (enabled && pdfView.selection.hasSelection()) {

          if (pdfView.startHandle != null && pdfView.startHandle.getBounds().contains((int) touchX, (int) touchY)) {
            draggingStartHandle = true;
            draggingEndHandle = false;
            dragCharIndex = pdfView.selection.getEndChar();
          }
          else {
            if (pdfView.endHandle != null && pdfView.endHandle.getBounds().contains((int) touchX, (int) touchY)) {
              draggingEndHandle = true;
              draggingStartHandle = false;
              dragCharIndex = pdfView.selection.getStartChar();
            }
          }
        }

        pdfView.onTouchStarted();
      }
      break;
      // On lift or cancel, a scroll drag settles on a page, all drag state and the found page are
      // cleared, a dirty view refreshes its selection, and the highlight hides unless a fling is
      // still running.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      {
        if (scrolling) {
          scrolling = false;

          // ****************************************************************
          // Ajuste le défilement sur une page
          // ****************************************************************
          pdfView.settleScroll();
        }

        draggingStartHandle = false;
        draggingEndHandle = false;
        dragCharIndex = -1;
        selectedBlock = null;

        if (pdfView.dirty)
          pdfView.refreshSelection();

        // ****************************************************************
        // Cache le texte de la page si aucun défilement n'est en cours
        // ****************************************************************
        if (!isFlinging())
          pdfView.highlight.hide();
      }
      break;
      case MotionEvent.ACTION_MOVE:
      {
        // ****************************************************************
        // Traite le déplacement du point de sélection
        // ****************************************************************
        if (isDragging()) {
          // Each move during a drag recomputes the page and point under the finger before moving
          // the handle.
          updateTouchPoint(event);
          adjustSelectionHandle();
        }
      }
      break;
    }

    return result;
  }

  /**
   * Precondition: a handle drag is active. Looks up the character one handle height above the
   * finger and rebuilds the selection from it and the anchor in dragCharIndex; it returns early
   * with no page or no character found.
   */
  public final void adjustSelectionHandle() {
    DebugAsserts.assertTrue(draggingStartHandle || draggingEndHandle, lookupKey);
    if (selectedBlock == null)
      return;

    // ****************************************************************
    // Recherche la position courante de sélection
    // ****************************************************************

    int blockNum = selectedBlock.getPageNumber();
    int character = selectedBlock.findCharIndexAt(touchX, touchY - pdfView.startHandle.getIntrinsicHeight(), pdfView.zoom, 100, DisplayUtils.TOUCH_SLOP);
    if (character < 0)
      return;

    int startBlock, startCharacter, endBlock, endCharacter;
    if (draggingStartHandle) {
      startBlock = blockNum;
      startCharacter = character;
      endBlock = pdfView.selection.getEndPage();
      endCharacter = this.dragCharIndex;

      // Start handle on the anchor's page: with the anchor at 40 and the finger on 55, the
      // selection becomes 41 to 55. On a later page than the anchor, the pages swap and the
      // selection runs from the anchor plus one to the character.
      if (blockNum == endBlock) {
        // La poignée de début passe après la fin : les bornes s'inversent
        if (character > dragCharIndex) {
          startCharacter = dragCharIndex + 1;
          endCharacter = character;
        }
      }
      else {
        if (blockNum > endBlock) {
          startBlock = endBlock;
          endBlock = blockNum;
          startCharacter = this.dragCharIndex + 1;
          endCharacter = character;
        }
      }
    }
    else {
      startBlock = pdfView.selection.getStartPage();
      startCharacter = this.dragCharIndex;
      endBlock = blockNum;
      endCharacter = character;

      // Mirror case: with the start anchor at 10 and the end handle moved to 5 on the same page,
      // the selection becomes 5 to 9; on an earlier page the pages swap likewise.
      if (blockNum == startBlock) {
        // La poignée de fin passe avant le début : les bornes s'inversent
        if (character < dragCharIndex) {
          startCharacter = character;
          endCharacter = dragCharIndex - 1;
        }
      }
      else {
        if (blockNum < startBlock) {
          endBlock = startBlock;
          startBlock = blockNum;
          startCharacter = character;
          endCharacter = this.dragCharIndex - 1;
        }
      }
    }
    // Only the selection model changes here; no refresh is requested.
    pdfView.selection.select(startBlock, startCharacter, endBlock, endCharacter);
  }

  /**
   * While the scroller runs, each call moves the view to its current position. Once it is
   * finished, a fling that was running is settled on a page, and the highlight hides when no page
   * is held from a touch.
   */
  public final void computeScroll() {
    if (scroller.computeScrollOffset())
      PdfReaderView.setScrollPosition(pdfView, scroller.getCurrX(), scroller.getCurrY());
    else {
      if (flinging) {
        flinging = false;

        // ****************************************************************
        // Ajuste le défilement sur une page
        // ****************************************************************
        pdfView.settleScroll();
      }

      // ****************************************************************
      // Cache le texte de la page
      // ****************************************************************
      if (pdfView.highlight != null && !hasSelection())
        pdfView.highlight.hide();
    }
  }

  /**
   * computeScrollOffset also advances the scroller's position, so this check has a side effect.
   */
  final boolean isScrollInProgress() {
    return scroller.computeScrollOffset();
  }

  /**
   * Stoppe le défilement.
   */
  private void stopFling() {
    flinging = false;
    // forceFinished makes the next computeScroll see the scroller as done; flinging is cleared
    // first so that call does not settle the scroll.
    scroller.forceFinished(true);
  }

  /**
   * Static accessor forwarding to stopFling.
   */
  static void accessStopFling(PageGestureHandler handler) {
    handler.stopFling();
  }

  /**
   * True only while a touch found a page under the finger; it does not reflect the text selection.
   */
  final boolean hasSelection() {
    return selectedBlock != null;
  }

  final void attach() {
    pdfView.setOnTouchListener(this);
  }

  final boolean isDragging() {
    return draggingStartHandle || draggingEndHandle;
  }

  /**
   * Drops the detectors, scroller and external listener; onTouch, computeScroll and stopFling
   * dereference them, so they must not run afterwards.
   */
  final void releaseListeners() {
    externalTouchListener = null;
    gestureDetector = null;
    scroller = null;
    scaleDetector = null;
  }

  final boolean isFlinging() {
    return flinging;
  }

  /**
   * Multiplies the current zoom by the detector's factor for this event around the pinch focus;
   * e.g. zoom 2 and factor 1.1 give 2.2.
   */
  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    float newZoom = detector.getScaleFactor() * pdfView.zoom;
    PdfReaderView.zoomAt(pdfView, newZoom, detector.getFocusX(), detector.getFocusY());
    return true;
  }

  final boolean isScaling() {
    return scaling;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    scaling = true;
    return true;
  }

  public final void setExternalTouchListener(View.OnTouchListener value) {
    externalTouchListener = value;
  }

  /**
   * The scroll settles on a page before scaling is cleared.
   */
  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    // ****************************************************************
    // Ajuste le défilement sur une page
    // ****************************************************************

    pdfView.settleScroll();
    scaling = false;
  }

  /**
   * XORs each character in place with a key chosen by its index modulo 5, then returns the
   * interned string; the input array is overwritten.
   */
  private static String decode(char[] chars) {
    final int _count = chars.length;
    for (int i = 0; _count > i; ++i) {
      char _t = chars[i];
      switch (i % 5) {
        case 0:
        _t = (char) (_t ^ 91);
        break;
        case 1:
        _t = (char) (_t ^ 18);
        break;
        case 2:
        _t = (char) (_t ^ 4);
        break;
        case 3:
        _t = (char) (_t ^ 54);
        break;
        default:
        _t = (char) (_t ^ 123);
        break;
      }
      chars[i] = _t;
    }
    return new String(chars).intern();
  }

  /**
   * A one-character input is first XORed with 123; any other length is passed through as is.
   */
  private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();
    if (result.length == 1) {
      result[0] = (char) (result[0] ^ 123);
    }
    return result;
  }

  /**
   * The cast to T is erased, so the throwable, checked or not, is rethrown as is without a throws
   * clause; the RuntimeException return type only lets callers write throw.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
