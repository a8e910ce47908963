/*
 * Paint state for a solid colour. restore writes the colour into the painter's paint, overrides
 * its alpha when one is set and removes any shader. apply does nothing. The state counts as
 * transparent when either the colour's own alpha or the override alpha is 0.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Color;

import fr.pcsoft.wdjava.ui.color.ColorUtils2;

class ColorPaintState extends AbstractPaintState implements ColorHolder {
  private int couleur = Color.TRANSPARENT;
  final CanvasPainter outer ;
  public ColorPaintState(CanvasPainter pPeintre, int pColor) {
    super(pPeintre);
    outer = pPeintre;
    couleur = pColor;
  }

  public ColorPaintState(CanvasPainter pPeintre, int pColor, int pTransparence) {
    super(pPeintre);
    outer = pPeintre;
    couleur = pColor;
    // The alpha is stored here without clamping, unlike setAlpha, which limits it to 0 to 255.
    alpha = pTransparence;
  }

  @Override
  public void apply() {

  }

  @Override
  public void restore() {
    outer.paint.setColor(couleur);
    if (alpha != -1) {
      outer.paint.setAlpha(alpha);
    }
    outer.paint.setShader(null);
  }

  @Override
  public boolean isTransparent() {
    return ColorUtils2.alpha(couleur) == 0 || alpha == 0;

  }

  @Override
  public int getColor() {
    return couleur;
  }

}
