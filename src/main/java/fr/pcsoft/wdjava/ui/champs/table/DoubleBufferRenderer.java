/*
 * Cell renderer that, after the base styling of a row, recolors every visible text column and can
 * highlight a typed search prefix in one column. Background, per-column cell backgrounds and
 * vertical separators are drawn by TableGraphics with one shared fill Paint. Each column's text
 * color comes from the provider's color, the even or odd row style or the column's own color. For
 * a pressed or selected row it switches to the selected-cell color. release clears the table and
 * paint references after the base release.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;
import fr.pcsoft.wdjava.ui.champs.repetition.CellRenderer;
import fr.pcsoft.wdjava.ui.champs.repetition.WDAbstractZRRenderer;
import fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.markup.TextMarkup;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Iterator;

public class DoubleBufferRenderer extends CellRenderer {
	private WDTable table = null;
	private Paint paint = null;

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.champs.repetition.CellRenderer#styleCell(fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider, int, fr.pcsoft.wdjava.ui.champs.repetition.WDAbstractZRRenderer.AbstractRepetitionView)
	 */
	@Override
	protected void styleCell(final CellColorProvider colorProvider, final int _nCellPos, final WDAbstractZRRenderer.AbstractRepetitionView rep) {
		super.styleCell(colorProvider, _nCellPos, rep);

		final SelectionModel selectionModel = table.getSelectionModel();
		final int nSelMode = selectionModel.getSelectionMode();
		// Modes 3 and 4 use the model's selection, mode 99 the row's pressed or selected state
		final boolean bPressed  = nSelMode!=3 && nSelMode!=4?
				nSelMode == 99 && (rep.isPressed() || rep.isSelected()):selectionModel.isSelected(_nCellPos);

		final ColumnHeaderView2 tl = table.getTableView();
		final WDColor colFond = colorProvider.getTextColor();
		// The provider's color wins; otherwise odd positions such as 3 use the odd style and even
		// ones such as 4 keep the even style.
		int textColor = cellStyle.getEvenCellTextColor();
		if(colFond!=null) {
			textColor = colFond.getValue();
		} else if( _nCellPos % 2 != 0 ) {
			textColor = cellStyle.getOddCellTextColor();
		}

		ColumnFilterCell leftSpacer;
		TableColumn columnHighlighted = null;
		String sSearch = null;
		// Search highlighting happens only in mode 99 and only when the left spacer is shown and
		// in its mode 1. Its typed text is lowercased so the match against the spacer's column
		// ignores case.
		if(nSelMode== 99) {
			if( (leftSpacer=tl.getLeftSpacer())!=null && 
				leftSpacer.isShown() && 
				leftSpacer.getMode() == 1 ) {
				sSearch = leftSpacer.getTypedText(true).toLowerCase();
				columnHighlighted = leftSpacer.getColumn();
			} 
		} 

		// While this row is being edited, only the column of the editor's field may take the
		// selected text color.
		final boolean bEditing = table.isEditingCell(_nCellPos);
		TableColumn2 columnNotToBeModified = null;
		if(bEditing) {
			columnNotToBeModified = table.getEditor().getChamp().getTableColumn();
		}
		// Color ajustment of inner views
		final Iterator<TableColumn> iterator = table.getColumnsInDisplayOrderIterator();
		while(iterator.hasNext()) {
			final TableColumn columnTmp = iterator.next();
			if(columnTmp.isVisible()) {
				final View view = columnTmp.getView();

				if(view instanceof TextView) {
					int textColor2 = columnTmp.getTextColor();
					// -9999: the column keeps the row's default text color
					if(textColor2 == -9999) {
						textColor2 = textColor;
					}
					// Besides a pressed row, the selected color needs a selector and a column that
					// does not skip drawing it.
					if ( (!bEditing || columnTmp == columnNotToBeModified) &&
						 bPressed && 
						 selector!=null && 
						 !columnTmp.isSelectorNotDrawn() ) { // Text color of a selected row
						textColor2 = cellStyle.getSelectedCellTextColor();
					}
					final TextView tv = (TextView) view;
					ViewUtils.setUniformTextColor(tv, textColor2);

					if(columnTmp == columnHighlighted) {
						if(!StringUtils.isEmpty(sSearch)) {
							CharSequence s = colorProvider.getAttributeValue(columnTmp.getAttibuteForValue().getIndiceAttribut()).getString();
							final String sCompare = s.toString();
							// Only a match at the start counts: searching "ab" in "Abc" gives
							// position 0 and highlights characters 0 to 2, while "bc" gives 1 and
							// leaves the text as set.
							final int nPos = sCompare.toLowerCase().indexOf(sSearch);
							if(nPos == 0) {
								// Text with markup is turned into styled text first, so the yellow
								// span is set on that rather than on the raw markup.
								if(TextMarkup.hasMarkup(sCompare)) {
									s = MarkupTextView.toSpanned(sCompare);	
								}
								final Spannable spannable = new SpannableString(s);
								spannable.setSpan(new BackgroundColorSpan(Color.YELLOW),
										nPos, 
										nPos + sSearch.length(), 
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								tv.setText(spannable);
							}
						} 
					} 
				} 
			}
		} 
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.champs.repetition.CellRenderer#release()
	 */
	@Override
	public void release() {
		super.release();

		paint = null;
		table = null;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.champs.repetition.CellRenderer#drawBackground(android.graphics.Canvas, int, int)
	 */
	@Override
	protected void drawBackground(final Canvas canvas, final int _nScrollX, final int _nScrollY) {
		TableGraphics.drawRowsAndSeparators(canvas, table, _nScrollX, _nScrollY, paint);
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.champs.repetition.CellRenderer#drawDecorations(android.graphics.Canvas, int, int)
	 */
	@Override
	protected void drawDecorations(final Canvas _canvas, final int _nScrollX, final int _nScrollY) {
		TableGraphics.drawVerticalSeparators(_canvas, table, _nScrollX, _nScrollY);
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.champs.repetition.CellRenderer#drawCell(android.graphics.Canvas, int, int, boolean, int, int)
	 */
	@Override
	protected void drawCell(final Canvas canvas, final int _nRow, final int _nCol, final boolean _bSelected, final int _nScrollX, final int _nScrollY) {
		// The base cell is drawn first, then the column backgrounds from TableGraphics go over it.
		super.drawCell(canvas, _nRow, _nCol, _bSelected, _nScrollX, _nScrollY);
		TableGraphics.drawColumnBackgrounds(canvas, table, _nRow, _nCol, _bSelected, _nScrollX, _nScrollY, paint);
	}

	public DoubleBufferRenderer(final WDTable table, final boolean _bVerticalScrollBar) {
		super(table,_bVerticalScrollBar);
		this.table = table;
		// One FILL paint made here is reused for every background draw instead of being created
		// per frame.
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
	}

}
