/*
 * Draws one table header cell as a text view that can span several columns, holding each column
 * through a soft reference. updateWidth sizes the cell to the sum of its visible columns' widths,
 * including live widths while a column is being resized, and hides it with GONE when that sum is
 * zero. onDraw paints the border first, picking a state-list frame from the left spacer's
 * position, then the text, then the sort icon through the table's shared ColumnIconView. The
 * pressed flag, set through the static accessors, stops both the frame choice and the sort icon.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.DrawableCadre;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

final class ColumnHeaderView extends TextView {

  /**
   * Separator that setCellText splits on to count lines; it is built once at class load by passing
   * toKeyChars output through decodeChars.
   */
  private static final String lineSplitPattern = decodeChars(toKeyChars(""));

  final WDTable table;

  private Cadre border = null;
  private boolean pressed = false;
  /** Cellule d'un en-tête de groupe (au-dessus de la dernière ligne de l'en-tête) : ni tri ni appui. */
  private boolean flatHeader = false;
  /**
   * Soft references keep the header from holding columns alive; each reader skips or returns null
   * for an entry whose column has been cleared.
   */
  private LinkedList<SoftReference<TableColumn>> columns = new LinkedList<SoftReference<TableColumn>>();

  @Override
  protected void onDraw(Canvas canvas) {
    if (border != null) {
      // The frame is only chosen when not pressed and the border is a DrawableCadre backed by a
      // StateListDrawable: index 1 when the left spacer is shown on this header's last column,
      // else index 0.
      if (pressed == false && border instanceof DrawableCadre && ((DrawableCadre)border).getDrawable() instanceof StateListDrawable) {
        StateListDrawable stateList = (StateListDrawable)((DrawableCadre)border).getDrawable();
        ColumnFilterCell leftSpacer = table.tableView.getLeftSpacer();
        if (leftSpacer != null && leftSpacer.isShown() && leftSpacer.getColumn() == getLastColumn()) {
          stateList.selectDrawable(1);
        } else {
          stateList.selectDrawable(0);
        }
      }
      // The border is filled before super.onDraw so that the text is painted on top of it.
      border.fillInView(canvas, this, null);
    }
    super.onDraw(canvas);
    if (pressed == false && table.iconVisible) {
      TableColumn col = getLastColumn();
      if (col != null && col.isSortable()) {
        ColumnIconView tableIcon = table.tableView.getTouchHelper();
        if (tableIcon != null) {
          int strokeWidth = 0;
          if (border != null) {
            // The border stroke width is passed to drawIcon as padding, so the icon is placed
            // inside the border.
            strokeWidth = border.getStrokeWidth();
          }
          // Sort state 1 draws icon state 2, any other non-zero state draws icon state 3, and 0
          // draws icon state 1.
          int sortType = table.getSortState(col);
          if (sortType != 0) {
            tableIcon.drawIcon(canvas, (sortType == 1) ? 2 : 3, strokeWidth);
          } else {
            tableIcon.drawIcon(canvas, 1, strokeWidth);
          }
        }
      }
    }
  }

  /**
   * Returns true when the layout width or the visibility was changed, and false when nothing
   * changed.
   */
  public final boolean updateWidth() {
    int currentWidth = getWidth();
    int newWidth = 0;
    for (SoftReference<TableColumn> weakColumnRef : columns) {
      TableColumn col = weakColumnRef.get();
      if (col != null && col.isVisible()) {
        // A column being resized counts with the table's live resizing width; the anchored column
        // counts with computeAnchoredWidth only when compareColumnDisplayOrder returns 1 against
        // the resized column.
        if (col.isResizing()) {
          newWidth += table.computeResizingWidth();
        } else if (table.columnResized != null && col == table.anchoredColumn) {
          if (table.compareColumnDisplayOrder(table.anchoredColumn, table.columnResized) == 1) {
            newWidth += table.computeAnchoredWidth(table.getResizingColumn().getWidth(), table.computeResizingWidth());
          } else {
            newWidth += col.getWidth();
          }
        } else {
          newWidth += col.getWidth();
        }
      }
    }
    // Returns early only when the width is unchanged and visibility already fits: width 0 and not
    // VISIBLE, or a non-zero width and not GONE, so INVISIBLE passes either way.
    if (currentWidth == newWidth && (newWidth == 0 || getVisibility() != View.GONE) && (newWidth != 0 || getVisibility() != View.VISIBLE)) {
      return false;
    }
    // The layout params are changed in place.
    getLayoutParams().width = newWidth;
    // A non-zero width makes a GONE header VISIBLE, and width 0 makes a VISIBLE header GONE;
    // INVISIBLE is left as it is.
    if (newWidth != 0 && getVisibility() == View.GONE) {
      setVisibility(View.VISIBLE);
    } else if (newWidth == 0 && getVisibility() == View.VISIBLE) {
      setVisibility(View.GONE);
    }
    return true;
  }

  /**
   * Applies the text colour, alignment and font, and stores the border that onDraw fills; no
   * border is drawn until this is called.
   */
  public final void setup(FontInstance fontInstance, int textColor, int horizontalAlignment, Cadre cadre) {
    ViewUtils.setUniformTextColor(this, textColor);
    ViewUtils.setHorizontalGravity(this, horizontalAlignment);
    ViewUtils.setVerticalGravity(this, 1);
    fontInstance.applyTo(this);
    border = cadre;
  }

  /**
   * With a single column, returns it if it is visible, whatever its X. With several, returns the
   * last visible one in the order added whose getColumnX is not negative, or null.
   */
  final TableColumn getLastPositionedColumn() {
    if (columns.size() == 1) {
      TableColumn tableColumn = columns.get(0).get();
      if (tableColumn == null || tableColumn.isVisible() == false) {
        return null;
      }
      return tableColumn;
    }
    TableColumn result = null;
    for (SoftReference<TableColumn> weakColumnRef : columns) {
      TableColumn tableColumn = weakColumnRef.get();
      if (tableColumn == null || tableColumn.getColumnX() < 0 || tableColumn.isVisible() == false) {
        continue;
      }
      result = tableColumn;
    }
    return result;
  }

  final void setFlatHeader(boolean flat) {
    flatHeader = flat;
  }

  final boolean isFlatHeader() {
    return flatHeader;
  }

  /**
   * Sets maxLines to the number of pieces the text splits into (String.split drops trailing empty
   * pieces); null or empty text leaves maxLines unchanged.
   */
  final void setCellText(String text) {
    int lineCount = 0;
    if (StringUtils.isEmpty(text) == false) {
      lineCount = text.split(lineSplitPattern).length;
    }
    if (lineCount > 0) {
      setMaxLines(lineCount);
    }
    MarkupTextView.setMarkupText(this, text);
  }

  /**
   * Returns the value it stores, so it can be used inside an expression.
   */
  static boolean setPressedFlag(ColumnHeaderView view, boolean value) {
    view.pressed = value;
    return value;
  }

  /**
   * The enabled state follows the first column, and the padding comes from the table's header
   * margins.
   */
  ColumnHeaderView(WDTable wdTable, Context context, TableColumn column) {
    super(context);
    
    table = wdTable;
    columns.add(new SoftReference<TableColumn>(column));
    
    ViewUtils.setEnabledWithShadow(this, column.isEnabled());
    setPadding(table.headerMarginLeft, table.headerMarginTop, table.headerMarginRight, table.headerMarginBottom);
  }

  /**
   * Returns the last visible, still-referenced column in the order added, or the only column if it
   * is visible; otherwise null.
   */
  final TableColumn getLastColumn() {
    if (columns.size() == 1) {
      TableColumn tableColumn = columns.get(0).get();
      if (tableColumn == null || tableColumn.isVisible() == false) {
        return null;
      }
      return tableColumn;
    }
    TableColumn result = null;
    for (SoftReference<TableColumn> weakColumnRef : columns) {
      TableColumn tableColumn = weakColumnRef.get();
      if (tableColumn == null || tableColumn.getColumnX() > Integer.MAX_VALUE || tableColumn.isVisible() == false) {
        continue;
      }
      result = tableColumn;
    }
    return result;
  }

  /**
   * The order of the addColumn calls decides which column counts as first and last.
   */
  final void addColumn(TableColumn column) {
    columns.add(new SoftReference<TableColumn>(column));
  }

  /**
   * Returns the first column added even when it is hidden; null if there is none or its reference
   * has been cleared.
   */
  public final TableColumn getFirstColumn() {
    if (columns.isEmpty() == false) {
      TableColumn firstColumn = columns.get(0).get();
      if (firstColumn != null) {
        return firstColumn;
      }
    }
    return null;
  }

  public final boolean isHeaderPressed() {
    return pressed;
  }

  static boolean getPressedFlag(ColumnHeaderView view) {
    return view.pressed;
  }

  /**
   * XORs each char in place with a key char chosen by its index modulo 5, then interns the result.
   */
  private static String decodeChars(char[] charsToDecode) {
    int charCount = charsToDecode.length;
    for (int i = 0; charCount > i; i++) {
      char c = charsToDecode[i];
      int xorIndex = i % 5;
      char xorValue = '8';
      switch (xorIndex) {
      case 0:
        xorValue = '.';
        break;
      case 1:
        xorValue = '4';
        break;
      case 2:
        xorValue = '\r';
        break;
      case 3:
        xorValue = 'L';
        break;
      }
      charsToDecode[i] = (char)(xorValue ^ (char)c);
    }
    return new String(charsToDecode).intern();
  }

  /**
   * A one-character input is XORed once more with the same key char as decodeChars uses for index
   * 4.
   */
  private static char[] toKeyChars(String text) {
    char[] textChars = text.toCharArray();
    if (textChars.length == 1) {
      textChars[0] ^= '8';
    }
    return textChars;
  }
}
