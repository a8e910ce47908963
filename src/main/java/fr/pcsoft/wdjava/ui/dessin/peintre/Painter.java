/*
 * Operations a painter performs on an image: shapes, lines, points, text, polygons, region and
 * rectangle fills, images and clipping. It also provides factories for pens, strokes and
 * PaintState objects built from colours, gradients or shaders. Most drawing methods return a
 * boolean result. BitmapImage obtains its painter as a CanvasPainter and forwards fill, opacity
 * and drawImage calls to it.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.RectF;

public interface Painter {
  int MODE_FILL = 2;
  int MODE_STROKE = 1;
  int MODE_NONE = -1;
  /**
   * Both fill and stroke bits set: 2 | 1 = 3.
   */
  int MODE_BOTH = MODE_FILL | MODE_STROKE;

  void setStyle(Pen pStyle, int pAttribut);

  void setAntiAlias(boolean pValue);

  boolean isVisible();

  boolean drawRoundRect(double left, double top, double right, double bottom, double pArrondiLargeur,
                               double pArrondiHauteur,
                               Pen pStyle);

  boolean drawEllipse(double left, double top, double right, double bottom, int angleDebut, int angleSecteur,
                             int pStyleEllipse, Pen pStyle);

  boolean drawLine(double pX1, double pY1, double pX2, double pY2, Pen pStyle);

  boolean drawPoint(double pX, double pY, Pen pStyle);

  boolean drawText(double pX, double pY, String pTexte, boolean pCentrage, Pen pStyle, int[] pSize);

  boolean drawPolygon(double[] aiPoints,boolean pIsCloturer,Pen pStyle);
  boolean applyOpacity(int pType, double pOpacity);

  boolean fillRegion(int pX, int pY, int pNewColor);

  boolean fillRect(int left, int top, int width, int height);

  boolean drawImage(Canvas2 pBitmap, double pTransparenceImage);

  boolean drawImageRect(Canvas2 pImage, double pX1, double pY1, double pX2, double pY2);

  Painter copy();

  boolean fillEllipse(double left, double top, double right, double bottom, Pen pStyle);

  void reset();

  boolean fillImage(Canvas2 pImage, double pDebutX, double pDebutY, double pLargeur, double pHauteur);

  boolean hasStyle(int pStyle);

  void setClip(RectF pRectangle);

  boolean strokeRect(double left, double top, double right, double bottom, Pen pStyle);


  void setFilled(boolean pFilled);

  boolean isEmpty();

  RectF getClip();

  Pen createPen(int pOperation);

  /**
   * Builds a stroke from a width, a dash pattern, a cap and a join, with miterLimit as a float.
   */
  Stroke createPath(double width, LineDash dash, LineCap cap, LineJoin join, float miterLimit);

  PaintState createGradient(double left, double top, int color1, double right,
                               double bottom, int color2);

  PaintState createPaintState(int couleurFond, int transparenceFond);

  PaintState createShaderState(int type, int color);
}
