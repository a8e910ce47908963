/*
 * Grid view for a repeated zone that lets the zone take touch events before the grid sees them and
 * prepares the zone's draw helper before each draw.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.GridView;

class ZoneRepeteeGridView extends GridView
{
	final WDZoneRepetee zoneRepetee;

	ZoneRepeteeGridView(WDZoneRepetee iZoneRepetee,Context iContext)
	{
		super(iContext);
		zoneRepetee = iZoneRepetee;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent iEvent)
	{
		// A touch taken by the zone never reaches the grid.
		if (zoneRepetee.interceptTouchEvent(iEvent))
			return true;
		return super.dispatchTouchEvent(iEvent);
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Runs before the grid and its children are drawn.
		zoneRepetee.drawHelper.prepareDraw();
		super.draw(canvas);
	}
}
