/*
 * Draws one region of a sprite bitmap onto a canvas for a given state. The constructor loads the
 * image and converts the size to pixels; if the result is not a BitmapDrawable, it loads a
 * fallback resource and sets the size to 0. drawIcon reads square tiles stacked downward when the
 * size is positive, and fixed pixel regions otherwise. It places the region using alignment codes
 * from setMargins and offsets from setOffsets. After release, drawIcon returns at once.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.cache2.DecodeOptions;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public final class ColumnIconView {

  static final int ALIGN_NONE = 0;
  static final int ALIGN_START = 1;
  static final int ALIGN_END = 2;
  static final int ALIGN_CENTER = 3;
  static final int ALIGN_STRETCH = 4;
  static final int ALIGN_FILL = 5;

  static final int STATE_START = 1;
  static final int STATE_END = 2;
  static final int STATE_CENTER = 3;

  static final String defaultText = decodeChars(toKeyChars(""));

  /**
   * Pixel sizes converted from dip values once, when the class loads.
   */
  static final int ICON_WIDTH = DisplayUtils.NINE_DIP;
  static final int ICON_HEIGHT = DisplayUtils.NINE_DIP;
  static final int ICON_MARGIN = DisplayUtils.NINE_DIP;
  static final int SORT_ICON_WIDTH = DisplayUtils.toPixelsDefault(11.0f, 2);
  static final int SORT_ICON_HEIGHT = DisplayUtils.EIGHT_DIP;
  static final int ARROW_WIDTH = DisplayUtils.NINE_DIP;
  static final int ARROW_WIDTH_SMALL = DisplayUtils.toPixelsDefault(11.0f, 2);
  static final int ARROW_HEIGHT = DisplayUtils.EIGHT_DIP;
  static final int BUTTON_SIZE = DisplayUtils.toPixelsDefault(17.0f, 2);
  static final int PADDING_SMALL = DisplayUtils.toPixelsDefault(11.0f, 2);
  static final int PADDING_MEDIUM = DisplayUtils.toPixelsDefault(12.0f, 2);
  static final int PADDING_LARGE = DisplayUtils.toPixelsDefault(42.0f, 2);
  static final int PADDING_TINY = DisplayUtils.toPixelsDefault(11.0f, 2);
  static final int PADDING_MINI = DisplayUtils.toPixelsDefault(11.0f, 2);

  /**
   * Icon size in pixels; 0 selects the fixed fallback sprite layout in drawIcon.
   */
  private int iconSize = 0;
  private BitmapDrawable iconDrawable;
  /**
   * Read as alignment codes: alignX and alignY for state 1, marginX and marginY for states 2 and
   * 3.
   */
  private int marginX = 0;
  private int marginY = 0;
  private int alignX = 0;
  private int alignY = 0;
  /**
   * From setOffsets: offsetX and offsetY move the start edge inward, and paddingRight and
   * paddingBottom keep space at the far edge when centring or end-aligning.
   */
  private int offsetX = 0;
  private int paddingRight = 0;
  private int offsetY = 0;
  private int paddingBottom = 0;
  /**
   * The same rects are reused for every draw, so drawing allocates nothing.
   */
  private Rect sourceRect = new Rect();
  private Rect destRect = new Rect();

  /**
   * State picks the source region and which alignment pair to use; padding is kept free on every
   * side of the canvas.
   */
  public void drawIcon(Canvas canvas, int state, int padding) {
    if (iconDrawable == null) return;
    int iconWidth = iconSize;
    int srcX = 0;
    int srcY;
    int alignH;
    int alignV;
    int iconHeight;
    // The source rectangle selects the part of the bitmap matching the requested state
    if (iconWidth > 0) {
      // Tiles are iconWidth square: with a size of 20 px, state 1 reads (0,0,20,20), state 3 reads
      // (0,20,20,40), and state 2 reads (0,40,20,60).
      switch (state) {
        case 1: {
          alignH = alignX;
          alignV = alignY;
          srcY = 0;
          break;
        }
        case 2: {
          srcY = iconWidth * 2;
          alignH = marginX;
          alignV = marginY;
          break;
        }
        case 3: {
          alignH = marginX;
          alignV = marginY;
          srcY = iconWidth;
          break;
        }
        case 4: {
          srcY = iconWidth * 3;
          alignH = 0;
          alignV = 0;
          break;
        }
        case 5: {
          srcY = PADDING_LARGE * 5;
          alignH = 0;
          alignV = 0;
          break;
        }
        // An unknown state reads the first tile at start alignment.
        default: {
          srcY = 0;
          alignH = 0;
          alignV = 0;
        }
      }
      iconHeight = iconWidth;
    } else {
      switch (state) {
        case 1: {
          iconWidth = ICON_WIDTH;
          iconHeight = ICON_HEIGHT;
          alignH = alignX;
          alignV = alignY;
          srcY = 0;
          break;
        }
        case 2: {
          srcY = ICON_MARGIN;
          iconWidth = SORT_ICON_WIDTH;
          iconHeight = SORT_ICON_HEIGHT;
          alignH = marginX;
          alignV = marginY;
          break;
        }
        case 3: {
          srcY = ARROW_WIDTH;
          iconWidth = ARROW_WIDTH_SMALL;
          iconHeight = ARROW_HEIGHT;
          alignH = marginX;
          alignV = marginY;
          // In the fallback layout, state 3 also moves the source right by its own width.
          srcX = iconWidth;
          break;
        }
        case 4: {
          srcY = BUTTON_SIZE;
          iconWidth = PADDING_SMALL;
          iconHeight = PADDING_MEDIUM;
          alignH = 0;
          alignV = 0;
          break;
        }
        case 5: {
          srcY = PADDING_LARGE;
          iconWidth = PADDING_TINY;
          iconHeight = PADDING_MINI;
          alignH = 0;
          alignV = 0;
          break;
        }
        // An unknown state gives a zero-size rect here, so nothing visible is drawn.
        default: {
          srcY = 0;
          iconWidth = 0;
          iconHeight = 0;
          alignH = 0;
          alignV = 0;
        }
      }
    }
    sourceRect.set(srcX, srcY, srcX + iconWidth, srcY + iconHeight);
    int x;
    // Code 1 centres between the start offset and the far padding, code 2 aligns to the right
    // edge, and anything else aligns to the left. For example, canvas 100, padding 2, icon 20,
    // offsets 0: x = 2 + (100 - 24) / 2 = 40.
    switch (alignH) {
      case 1: {
        x = offsetX + padding + (canvas.getWidth() - (padding * 2 + iconWidth + offsetX + paddingRight)) / 2;
        break;
      }
      case 2: {
        x = canvas.getWidth() - iconWidth - padding - paddingRight;
        break;
      }
      default: {
        x = offsetX + padding;
      }
    }
    int y;
    // Same rule vertically, using offsetY and paddingBottom.
    switch (alignV) {
      case 1: {
        y = offsetY + padding + (canvas.getHeight() - (padding * 2 + iconHeight + offsetY + paddingBottom)) / 2;
        break;
      }
      case 2: {
        y = canvas.getHeight() - iconHeight - padding - paddingBottom;
        break;
      }
      default: {
        y = padding + offsetY;
      }
    }
    destRect.set(x, y, iconWidth + x, iconHeight + y);
    canvas.drawBitmap(iconDrawable.getBitmap(), sourceRect, destRect, null);
  }

  /**
   * Must be called before drawing for the offsets to apply; they default to 0.
   */
  protected final void setOffsets(int left, int top, int right, int bottom) {
    offsetX = left;
    paddingRight = right;
    offsetY = top;
    paddingBottom = bottom;
  }

  /**
   * The size is given in dips and converted to pixels before the bitmap is loaded with scaling on.
   */
  ColumnIconView(String imagePath, int size) {
    iconSize = size;
    iconSize = DisplayUtils.toPixelsDefault(iconSize, 2);
    DecodeOptions options = BitmapLoader.getDefaultOptions();
    options.inScaled = true;
    Drawable drawable = BitmapLoader.loadDrawable(imagePath, options);
    // Setting iconSize to 0 makes drawIcon use the fixed fallback regions instead of the square
    // tiles.
    if (drawable instanceof BitmapDrawable == false) {
      drawable = ResourceManager.loadDrawable(defaultText);
      iconSize = 0;
    }
    iconDrawable = (BitmapDrawable)drawable;
  }

  protected final void setMargins(int alignX, int alignY, int marginX, int marginY) {
    this.alignX = alignX;
    this.alignY = alignY;
    this.marginX = marginX;
    this.marginY = marginY;
  }

  public void release() {
    iconDrawable = null;
    sourceRect = null;
    destRect = null;
  }

  /**
   * Same in-place XOR by index modulo 5 as the header view, with its own key chars, then interns
   * the result.
   */
  private static String decodeChars(char[] charsToDecode) {
    int charCount = charsToDecode.length;
    for (int i = 0; charCount > i; i++) {
      char c = charsToDecode[i];
      int xorIndex = i % 5;
      char xorValue = '(';
      switch (xorIndex) {
      case 0:
        xorValue = '>';
        break;
      case 1:
        xorValue = 'N';
        break;
      case 2:
        xorValue = 'J';
        break;
      case 3:
        xorValue = 'c';
        break;
      }
      charsToDecode[i] = (char)(xorValue ^ (char)c);
    }
    return new String(charsToDecode).intern();
  }

  private static char[] toKeyChars(String text) {
    char[] textChars = text.toCharArray();
    if (textChars.length == 1) {
      textChars[0] ^= '(';
    }
    return textChars;
  }
}
