/*
 * Touch listener for a RecyclerView-based zone that passes every event to the zone and turns
 * recognised gestures into item clicks. A down event reaches the zone before gesture detection and
 * any other event after it, and the gesture detector receives events only while an item is
 * touched, a click handler exists and no long click has been detected. It never claims an event,
 * so the RecyclerView keeps handling touches itself.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class TouchInterceptor implements RecyclerView.OnItemTouchListener
{
	final WDZoneRepeteeEx zoneRepetee;
	private GestureDetector gestureDetector;
	
	@Override
  public boolean onInterceptTouchEvent(RecyclerView iView,MotionEvent iEvent)
  {
		boolean premierDown = iEvent.getAction() == MotionEvent.ACTION_DOWN;

		// The zone handles the down event first, before the checks below read touchedIndex and
		// longClickDetected.
		if (premierDown)
			zoneRepetee.handleTouchEvent(iEvent);

		if (zoneRepetee.itemClickHandler != null && zoneRepetee.touchedIndex >= 0 && !zoneRepetee.longClickDetected)
		{
			// Le geste n'est pris en compte que si un long clic n'a pas été détecté
			if (gestureDetector.onTouchEvent(iEvent))
			{
				zoneRepetee.onItemClick(zoneRepetee.touchedIndex);
				// In gallery mode a click also opens the touched item in full screen.
				if (zoneRepetee.galerieMode)
					zoneRepetee.enterFullScreenMode(zoneRepetee.touchedIndex);
			}
		}

		if (!premierDown)
			zoneRepetee.handleTouchEvent(iEvent); 
		
	  // Returning false lets the RecyclerView keep processing the event, which is why onTouchEvent
	  // is never called and stays empty.
	  return false;
  }

	@Override
  public void onTouchEvent(RecyclerView iView,MotionEvent iEvent)
  {
  }

	@Override
  public void onRequestDisallowInterceptTouchEvent(boolean iDisallowIntercept)
  {
  }

	public TouchInterceptor(WDZoneRepeteeEx iZoneRepetee,Context iContext)
	{
		super();
		zoneRepetee = iZoneRepetee;
		// The detector is built with a listener that receives both this interceptor and the zone.
		gestureDetector = new GestureDetector(iContext,new ItemLongPressListener(this,zoneRepetee));
	}
}
