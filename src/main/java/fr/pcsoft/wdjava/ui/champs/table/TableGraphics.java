/*
 * Static helpers that paint the table body. drawRowsAndSeparators fills the space below the last
 * visible row with alternating empty rows, then draws the column separators over that space,
 * shifted by the scroll offset. drawVerticalSeparators draws the separators at full height without
 * scrolling. drawColumnBackgrounds paints each visible column's background for one row, taking
 * colours from the column, the row's colour provider or the selection colour.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.graphics.Canvas;
import android.graphics.Paint;

import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;
import fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider;
import fr.pcsoft.wdjava.ui.champs.repetition.WDAbstractZRRenderer;

import java.util.Iterator;

public class TableGraphics {

  static final void drawRowsAndSeparators(Canvas canvas, WDTable table, int cellWidth, int availableHeight, Paint paint) {
    int rightBoundary = Math.min(cellWidth, table.getCellWidth());
    int nextRowTop = table.getBottomLastVisibleCell();
    // Nothing is drawn when the last visible row already reaches the bottom.
    if (nextRowTop >= availableHeight) return;
    int rowHeight = table.getCellHeight();
    // Numbering starts at the item count so the colours keep alternating after the real rows: with
    // 5 items, the first empty row uses the odd colour.
    int rowIndex = table.getItemCount();
    WDAbstractZRRenderer zrRenderer = table.getRenderer();
    int rowBottom = nextRowTop;
    while (rowBottom < availableHeight) {
      int bgColor = rowIndex % 2 == 0 ? table.getEvenCellBackgroundColor() : table.getOddCellBackgroundColor();
      paint.setColor(bgColor);
      int rowTop = rowBottom;
      int rowEnd = rowBottom + rowHeight;
      canvas.drawRect(0, rowTop, rightBoundary, rowEnd, paint);
      zrRenderer.drawEmptyRow(canvas, rightBoundary, rowEnd);
      rowBottom = rowEnd;
      rowIndex++;
    }
    Paint separatorPaint = table.getPaintVerticalSeparator();
    if (separatorPaint == null) return;
    int scrollOffset = table.getTableView().getScrollOffset();
    // Separators start at minus the scroll offset so they line up with the scrolled columns; lines
    // at or left of 0 are skipped, and drawing stops past rightBoundary.
    int columnX = -1 * scrollOffset;
    Iterator<TableColumn> colIterator = table.getColumnsInDisplayOrderIterator();
    while (colIterator.hasNext()) {
      TableColumn col = colIterator.next();
      if (col.isVisible() == false) continue;
      columnX += col.getWidth();
      if (columnX <= 0) continue;
      if (columnX > rightBoundary) return;
      // Each line is moved left by half the stroke width, with a minimum of 1 px: stroke 4 draws
      // at columnX - 2.
      int sepX = columnX - (int)Math.max(1.0f, separatorPaint.getStrokeWidth() / 2.0f);
      canvas.drawLine((float)sepX, nextRowTop, (float)sepX, availableHeight, separatorPaint);
    }
  }

  static final void drawVerticalSeparators(Canvas canvas, WDTable table, int cellWidth, int availableHeight) {
    Paint separatorPaint = table.getPaintVerticalSeparator();
    if (separatorPaint == null) {
      return;
    }
    int columnX = 0;
    Iterator<TableColumn> colIterator = table.getColumnsInDisplayOrderIterator();
    while (colIterator.hasNext()) {
      TableColumn col = colIterator.next();
      if (col.isVisible() == false) {
        continue;
      }
      columnX += col.getWidth();
      // Drawing stops at the first separator beyond cellWidth; X here does not include a scroll
      // offset.
      if (columnX > cellWidth) {
        return;
      }
      int sepXFloat = columnX - (int)Math.max(1.0f, separatorPaint.getStrokeWidth() / 2.0f);
      canvas.drawLine((float)sepXFloat, 0, (float)sepXFloat, availableHeight, separatorPaint);
    }
  }

  static final void drawColumnBackgrounds(Canvas canvas, WDTable table, int rowIndex, int selectionColor, boolean selected, int cellBackgroundColor, int availableHeight, Paint paint) {
    ColumnHeaderView2 tableView = table.getTableView();
    int rendererWidth = tableView.getWidth();
    int scrollOffset = tableView.getScrollOffset();
    Iterator<TableColumn> colIterator = table.getColumnsInDisplayOrderIterator();
    while (colIterator.hasNext()) {
      TableColumn col = colIterator.next();
      if (col.isVisible() == false) continue;
      int columnX = col.getColumnX();
      int screenX = columnX - scrollOffset;
      if (screenX < 0 && screenX > rendererWidth) continue;
      int bgColor = col.getBackgroundColor();
      if (col.isCustomCellBackgroundColor()) {
        CellColorProvider itemAt = table.getItemAt(rowIndex);
        if (itemAt != null) {
          bgColor = itemAt.getBackgroundColor(col);
        }
      }
      // When the row is selected, only columns whose isSelectorNotDrawn is true are painted; a
      // missing colour falls back to selectionColor, and -9999 falls back to 0.
      if (selected) {
        if (col.isSelectorNotDrawn() == false) continue;
        bgColor = bgColor != 0 ? bgColor : selectionColor != -9999 ? selectionColor : 0;
      }
      // Colour 0 paints nothing.
      if (bgColor != 0) {
        paint.setColor(bgColor);
        // Painted at the column's unscrolled X, over the full available height.
        canvas.drawRect((float)columnX, 0.0f, (float)(columnX + col.getWidth()), (float)availableHeight, paint);
      }
      // The loop stops after the first column that starts beyond the view width.
      if (screenX > tableView.getWidth()) break;
    }
  }
}
