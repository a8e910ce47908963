/*
 * Draws a text label in a rounded rectangle (light grey fill, dark grey border and text) whose
 * opacity fades in when shown. setPosition fixes the top-left corner and updateBounds sizes the
 * rectangle around the text; draw paints nothing while the text is empty or the alpha is 0. A fade
 * animates the paint's alpha from its current value to 200 or 0 over 500 ms and reports each frame
 * to the listener given at construction. hide only clears the visible flag and posts a task to the
 * main thread one second later.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import androidx.core.graphics.ColorUtils;

import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

/**
 * Manages a fading text label drawn in a rounded rectangle.
 */
final class PageHighlight {
  /**
   * Fade length in milliseconds.
   */
  private final static int    animationDuration = 500;
  private final static String animatedProperty  = decode(toXorChars("")); //$NON-NLS-1$
  private final static int    cornerRadius      = DisplayUtils.FOUR_DIP;

  /**
   * Left and top come from setPosition; right and bottom are recomputed by updateBounds.
   */
  private Rect                               bounds;
  private TextPaint                          textPaint;
  /**
   * Line height used for the rectangle, fixed in the constructor from the font metrics.
   */
  private int                                textHeight;

  private ValueAnimator.AnimatorUpdateListener updateListener = null;
  private String                             text             = null;

  /**
   * Target of the fade; the paint's alpha lags behind it while an animation runs.
   */
  private boolean                            visible          = false;

  public final void setText(String newText) {
    text = newText;
    updateBounds();
  }

  private void animateAlpha() {
    // ****************************************************************
    // Paramètre l'animation
    // ****************************************************************

    if (StringUtils.isNullOrEmpty(text))
      return;

    int startAlpha = textPaint.getAlpha(), endAlpha = visible ? 200 : 0;
    ObjectAnimator animation = ObjectAnimator.ofInt(textPaint, animatedProperty, startAlpha, endAlpha);
    animation.setDuration(animationDuration);
    // Auto-cancel stops a running animator on the same target and property, so a new fade replaces
    // the old one instead of running beside it.
    animation.setAutoCancel(true);
    animation.addUpdateListener(updateListener);
    animation.start();
  }

  /**
   * Dessine le texte dans le rectangle
   *
   * @param canvas      canvas
   */
  public final void draw(Canvas canvas) {
    // Nothing is drawn without text or while fully transparent.
    if (!StringUtils.isNullOrEmpty(text) && textPaint.getAlpha() != 0) {
      // ****************************************************************
      // Fond
      // ****************************************************************

      textPaint.setStyle(Paint.Style.FILL);
      // setColor would replace the animated alpha with the colour's own, so the current alpha is
      // read back and put into each colour; one paint serves fill, border and text.
      textPaint.setColor(ColorUtils.setAlphaComponent(Color.LTGRAY, textPaint.getAlpha()));
      canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, cornerRadius, cornerRadius, textPaint);

      // ****************************************************************
      // Le bord
      // ****************************************************************

      textPaint.setStyle(Paint.Style.STROKE);
      textPaint.setColor(ColorUtils.setAlphaComponent(Color.DKGRAY, textPaint.getAlpha()));
      canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, cornerRadius, cornerRadius, textPaint);

      // ****************************************************************
      // Le texte
      // ****************************************************************

      textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      textPaint.setColor(ColorUtils.setAlphaComponent(Color.DKGRAY, textPaint.getAlpha()));
      ImageUtils.drawTextInRect(canvas, text, bounds, 0, 1, 1, textPaint, false);
    }
  }

  /**
   * The label starts fully transparent, so it stays invisible until a fade-in.
   */
  PageHighlight(ValueAnimator.AnimatorUpdateListener updateListener) {
    textPaint = new TextPaint();
    textPaint.setAlpha(0);

    bounds = new Rect();

    this.updateListener = updateListener;

    if (DeviceUtils.isNougatOrLater())
      textPaint.setTextSize(DisplayUtils.toPixelsDefault(18, 2));
    else
      textPaint.setTextSize(DisplayUtils.toPixelsDefault(12, 2));

    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    // top is negative above the baseline, so its absolute value plus bottom gives the full line
    // height, rounded up.
    textHeight = (int) Math.ceil(Math.abs(fontMetrics.top) + fontMetrics.bottom);
  }

  private void updateBounds() {
    // ****************************************************************
    // Calcule des dimensions du rectangle
    // ****************************************************************

    if (!StringUtils.isNullOrEmpty(text)) {
      // Example: text measuring 80.2 px gives 81 plus two TEN_DIP paddings; the height adds two
      // FIVE_DIP paddings to textHeight. With empty text the bounds keep their previous size.
      int width = (int) Math.ceil(textPaint.measureText(text)) + DisplayUtils.TEN_DIP * 2;
      bounds.right = bounds.left + width;
      bounds.bottom = bounds.top + textHeight + DisplayUtils.FIVE_DIP * 2;
    }
  }

  static void accessAnimateAlpha(PageHighlight highlight) {
    highlight.animateAlpha();
  }

  /**
   * Nulls the paint, text and bounds; setText, setPosition and show dereference them, so they must
   * not be called afterwards.
   */
  public final void release() {
    textPaint = null;
    text = null;
    bounds = null;
    updateListener = null;
  }

  public final void hide() {
    // Posts once per change from visible to hidden; repeated calls while hidden post nothing.
    if (visible) {
      visible = false;
      ThreadUtils.getMainHandler().postDelayed(new PendingScrollTask(this), 1000);
    }
  }

  public final void setPosition(int x, int y) {
    bounds.left = x;
    bounds.top = y;
    updateBounds();
  }

  public final boolean isVisible() {
    return visible;
  }

  public final void show() {
    // Showing starts the fade-in at once, but only with non-empty text; a show while already
    // visible does nothing.
    if (!visible && !StringUtils.isNullOrEmpty(text)) {
      visible = true;
      animateAlpha();
    }
  }

  public final Rect getBounds() {
    return bounds;
  }

  /**
   * Static accessor reading the visible flag.
   */
  static boolean accessVisible(PageHighlight highlight) {
    return highlight.visible;
  }

  private static String decode(char[] chars) {
    final int _count = chars.length;
    for (int i = 0; _count > i; ++i) {
      char _t = chars[i];
      switch (i % 5) {
        case 0:
        _t = (char) (_t ^ 56);
        break;
        case 1:
        _t = (char) (_t ^ 44);
        break;
        case 2:
        _t = (char) (_t ^ 40);
        break;
        case 3:
        _t = (char) (_t ^ 126);
        break;
        default:
        _t = (char) (_t ^ 29);
        break;
      }
      chars[i] = _t;
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();
    if (result.length == 1) {
      result[0] = (char) (result[0] ^ 29);
    }
    return result;
  }
}
