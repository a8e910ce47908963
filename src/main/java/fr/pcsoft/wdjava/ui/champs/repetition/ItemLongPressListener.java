/*
 * A gesture listener that turns a long press into an item long-click on the repeated zone reached
 * through the interceptor. A single tap up is reported as consumed.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ItemLongPressListener extends GestureDetector.SimpleOnGestureListener
{
   final TouchInterceptor interceptor;
   final WDZoneRepeteeEx zone;

   ItemLongPressListener(final TouchInterceptor interceptor,final WDZoneRepeteeEx zone)
   {
      this.interceptor = interceptor;
      this.zone = zone;
   }

   @Override
   public boolean onSingleTapUp(final MotionEvent e)
   {
      return true;
   }

   @Override
   public void onLongPress(final MotionEvent e)
   {
      if (interceptor.zoneRepetee.itemLongClickListener != null)
      {
         // The callback fires only when a long-click listener is set and the pressed item index is
         // not negative.
         if (interceptor.zoneRepetee.pressedItemIndex >= 0)
         {
            interceptor.zoneRepetee.onItemLongClick(interceptor.zoneRepetee.pressedItemIndex);
         }
      }
   }
}
