package fr.pcsoft.wdjava.ui.champs.pdf;

import fr.pcsoft.wdjava.pdf.PageLayout;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.List;

/**
 * Cache for selection rectangles.<br>
 * Différentes parties de la fonctionnalité nécessites les
 * précalculs des rectangles de la sélection.<br>
 * Comme le calcul est intensif, ces rectangles sont réutilisés par
 * plusieurs entités.
 */
class PageRectCache {
  int                                pageIndex;
  int                                startChar;
  int                                endChar;
  int                                lineIndex;
  List<WDGraphicObjects.RectF> cachedRects;

  public final List<WDGraphicObjects.RectF> getRects(PageLayout pageLayout) {
    if (cachedRects == null)
      cachedRects = pageLayout.getPage(pageIndex).getTextRects(startChar, endChar);
    return cachedRects;
  }

  public PageRectCache(int pageIndex, int startChar, int endChar, int lineIndex) {
    this.pageIndex = pageIndex;
    this.startChar = startChar;
    this.endChar = endChar;
    this.lineIndex = lineIndex;
  }
}
