/*
 * Table renderer built on the repeating-zone renderer that supplies a TableRowViewFactory for each
 * row view. Background, per-column cell backgrounds and vertical separators are all routed to
 * TableGraphics, with one fill Paint shared across the background draws. release clears the table
 * and paint references after the base release.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import fr.pcsoft.wdjava.ui.champs.repetition.ChampRowView;
import fr.pcsoft.wdjava.ui.champs.repetition.ZoneRepeteeRenderer;

public class TableRenderer extends ZoneRepeteeRenderer {

	WDTable table;
	private Paint paint = null;
	@Override
	public void release() {
		super.release();

		table = null;
		paint = null;
	}
	@Override
	public ChampRowView createRowView(final Context _context, final boolean _verticalScrollBar) {
		// The factory gets only this renderer and the context; the scroll bar flag goes no
		// further.
		return new TableRowViewFactory(this, _context);
	}
	public TableRenderer(final WDTable _zt) {
		super(_zt);
		table = _zt;

		// One FILL paint made here is reused for every row and column background draw.
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
	}

	/*
	* (non-Javadoc)
	* @see fr.pcsoft.wdjava.ui.champs.repetition.ZoneRepeteeRenderer#drawCell(android.graphics.Canvas, int, int, boolean, int, int)
	*/
	@Override
	protected void drawCell(final Canvas canvas, final int _nRow, final int _nCol, final boolean _bSelected, final int _nScrollX, final int _nScrollY) {
		// The base cell is drawn first, then the column backgrounds from TableGraphics go over it.
		super.drawCell(canvas, _nRow, _nCol, _bSelected, _nScrollX, _nScrollY);
		TableGraphics.drawColumnBackgrounds(canvas, table, _nRow, _nCol, _bSelected, _nScrollX, _nScrollY, paint);
	}
	/*
	* (non-Javadoc)
	* @see fr.pcsoft.wdjava.ui.champs.repetition.ZoneRepeteeRenderer#drawDecorations(android.graphics.Canvas, int, int)
	*/
	@Override
	protected void drawDecorations(final Canvas _canvas, final int _nScrollX, final int _nScrollY) {
		TableGraphics.drawVerticalSeparators(_canvas, table, _nScrollX, _nScrollY);
	}

	/*
	* (non-Javadoc)
	* @see fr.pcsoft.wdjava.ui.champs.repetition.ZoneRepeteeRenderer#drawBackground(android.graphics.Canvas, int, int)
	*/
	@Override
	protected void drawBackground(final Canvas canvas, final int _nScrollX, final int _nScrollY) {
		TableGraphics.drawRowsAndSeparators(canvas, table, _nScrollX, _nScrollY, paint);
	}
}
