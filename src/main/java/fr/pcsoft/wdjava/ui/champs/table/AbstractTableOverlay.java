/*
 * Base for a horizontal strip laid over a table's view, with the table's odd-cell background and
 * at least one cell of height. It draws the table's vertical and horizontal separator lines along
 * its right and bottom edges. It turns the Back key into an onBackPressed hook that subclasses
 * override. insertInto adds the strip to the table view the first time and only makes it visible
 * on later calls, while hide collapses it with GONE. Each such change asks the table's deferred
 * refresh for a new pass.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;

abstract class AbstractTableOverlay extends LinearLayout implements View.OnKeyListener {
	final WDTable	table;
	/*
	* (non-Javadoc)
	* @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
	*/
	@Override
	protected void dispatchDraw(final Canvas _canvas) {
		super.dispatchDraw(_canvas);
		final int nW = getWidth();
		final int nH = getHeight();
		if(table.verticalSeparatorPaint!=null) {
			// The line is offset by half the stroke width, at least 1 pixel, so it lies inside the
			// view: a 4-pixel stroke on a 200-wide view is drawn at x=198.
			final int nW2 = (int) Math.max(1, table.verticalSeparatorPaint.getStrokeWidth()/2);
			_canvas.drawLine(nW - nW2, 0, nW - nW2, nH, table.verticalSeparatorPaint);
		}
		if(table.horizontalSeparatorPaint!=null) {
			final int nH2 = (int) Math.max(1, table.horizontalSeparatorPaint.getStrokeWidth()/2);
			_canvas.drawLine(0, nH - nH2, nW, nH - nH2, table.horizontalSeparatorPaint);
		}
	}

	AbstractTableOverlay(final WDTable _table, final Context _context) {
		super(_context);
		table = _table;
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(table.getOddCellBackgroundColor());
		setMinimumHeight(table.getCellHeight());
	}

	public void onReset() {}
	
	public void insertInto(final int nIndice) {
		if(getParent() == null) {
			// The layout transition is added only while no table refresh is pending.
			if(canShow()) {
				PlatformCompat.getInstance().addLayoutTransition(table.tableView);
			}
			// The width is the cell width, capped by the table view's width minus its left and
			// right padding.
			final int nW = Math.min(
					table.getCellWidth(), 
					table.tableView.getWidth()-table.tableView.getPaddingLeft()-table.tableView.getPaddingRight());
			table.tableView.addView(this,nIndice,new LayoutParams(nW,LayoutParams.WRAP_CONTENT));
			table.deferredRefresh.requestRefresh();
		} else if(getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			table.deferredRefresh.requestRefresh();
		}
	}
	@Override
	public final boolean isShown() {
		return getVisibility() == View.VISIBLE;
	}
	public void hide() {
		final boolean bIsShown = isShown();
		if(bIsShown) {
			setVisibility(View.GONE);
			// Below Lollipop, a layout task is also posted to the main handler after the view goes
			// GONE.
			if(!DeviceUtils.isVersionSupported(AndroidVersion.LOLLIPOP)) {
				ThreadUtils.getMainHandler().post(new TableLayoutTask(this));	
			}
			table.deferredRefresh.requestRefresh();
		}
	}
	protected boolean onBackPressed() {
		return false;
	}
	/*
	* (non-Javadoc)
	* @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	*/
	@Override
	public boolean onKey(final View _v, final int _nKeyCode, final KeyEvent _event) {
		if(_nKeyCode == KeyEvent.KEYCODE_BACK) {
			return onBackPressed();
		}
		return false;
	}
	protected final int getTextColor() {
		return table.getOddCellTextColor();
	}
	protected final boolean canShow() {
		return !table.deferredRefresh.isPending();
	}
}
