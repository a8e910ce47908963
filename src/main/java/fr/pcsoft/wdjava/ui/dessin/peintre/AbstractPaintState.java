/*
 * Base for paint states bound to a CanvasPainter. It holds an alpha where -1 means unset, and copy
 * makes a shallow clone.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

abstract class AbstractPaintState  implements PaintState {
  protected int alpha;
  final CanvasPainter outer;

  AbstractPaintState(CanvasPainter pPeintre) {
    outer = pPeintre;
    alpha = -1;
  }

  @Override
  public PaintState copy() {
    try {
      return (PaintState)super.clone();
    } catch (CloneNotSupportedException ex) {
      // If cloning fails, copy falls back to returning this same instance.
      DebugAsserts.logThrowable(ex);
    }
    return this;

  }

  

  @Override
  public void setAlpha(int pTransparency) {
    // -1 is kept as the unset marker. Other values are clamped, so 300 becomes 255 and -5 becomes
    // 0.
    if (pTransparency != -1) {
      pTransparency = Math.min(Math.max(0, pTransparency), 255);
    }
    alpha = pTransparency;
  }

  @Override
  public int getAlpha() {
    return alpha;
  }
}
