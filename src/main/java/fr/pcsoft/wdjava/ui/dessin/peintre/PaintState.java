/*
 * Contract for a paint setting that can be applied, restored, copied and given an alpha.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

public interface PaintState extends Cloneable {
  void apply();

  void restore();

  boolean isTransparent();

  void setAlpha(int pTransparency);

  int getAlpha();

  PaintState copy();
}
