/*
 * A GridView that lets the zone handle touches first, forces an exact width for all columns, and
 * prepares the zone's view factory before each draw.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.GridView;

class RepeteeGridView extends GridView {

	final WDZoneRepetee zone;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// An event the zone consumes never reaches the grid.
		if(zone.dispatchTouchEvent(ev))
			return true;

		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * The width is set exactly to columnWidth × item count, for example 100 × 5 = 500 px, whatever
	 * width the parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Force la largeur totale de toutes les colonnes
		super.onMeasure(zone.columnWidth*zone.getItemCount() + MeasureSpec.EXACTLY, heightMeasureSpec);
	}
	
	@Override
	public void draw(Canvas canvas) {
		zone.viewFactory.prepareDraw();
		super.draw(canvas);
	}
	
	RepeteeGridView(final WDZoneRepetee zoneRepetee, Context context) {
		super(context);
		zone = zoneRepetee;
	}
}
