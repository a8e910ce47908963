package fr.pcsoft.wdjava.ui.dessin.peintre;

public interface Painter {
  int MODE_FILL = 2;
  int MODE_STROKE = 1;
  int MODE_NONE = -1;
  int MODE_BOTH = MODE_FILL | MODE_STROKE;

  void setStyle(DrawStyle pStyle, int pAttribut);

  void setAntiAlias(boolean pValue);

  boolean isVisible();

  boolean drawRoundRect(double left, double top, double right, double bottom, double pArrondiLargeur,
                               double pArrondiHauteur,
                               DrawStyle pStyle);

  boolean drawEllipse(double left, double top, double right, double bottom, int angleDebut, int angleSecteur,
                             int pStyleEllipse, DrawStyle pStyle);

  boolean drawLine(double pX1, double pY1, double pX2, double pY2, DrawStyle pStyle);

  boolean drawPoint(double pX, double pY, DrawStyle pStyle);

  boolean drawText(double pX, double pY, String pTexte, boolean pCentrage, DrawStyle pStyle, int[] pSize);

  boolean drawPolygon(double[] aiPoints,boolean pIsCloturer,DrawStyle pStyle);
  boolean applyOpacity(int pType, double pOpacity);

  boolean fillRegion(int pX, int pY, int pNewColor);

  boolean fillRect(int left, int top, int width, int height);

  boolean drawImage(Canvas2 pBitmap, double pTransparenceImage);

  boolean drawImageRect(Canvas2 pImage, double pX1, double pY1, double pX2, double pY2);

  Painter copy();

  boolean fillEllipse(double left, double top, double right, double bottom, DrawStyle pStyle);

  void reset();

  boolean fillImage(Canvas2 pImage, double pDebutX, double pDebutY, double pLargeur, double pHauteur);

  boolean hasStyle(int pStyle);

  void setClip(ClipArea pRectangle);

  boolean strokeRect(double left, double top, double right, double bottom, DrawStyle pStyle);


  void setFilled(boolean pFilled);

  boolean isEmpty();

  ClipArea getClip();

  Pen createPen(int pOperation);

  Pen createPath(double pStartX,DescriptorRequest pStartY,
                      PenAnchor pStepX,
                      PenDirection pStepY,float rayon);

  PaintState createGradient(double left, double top, int color1, double right,
                               double bottom, int color2);

  PaintState createPaintState(int couleurFond, int transparenceFond);

  PaintState createShaderState(int type, int color);
}
