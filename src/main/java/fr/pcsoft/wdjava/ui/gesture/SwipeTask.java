/*
 * Deferred handling of a swipe on one row of a BaseSwipeController, run only if that row's child
 * view still exists. It publishes the swipe direction to WDGesture.Direction and lets the listener
 * veto the swipe. The controller's flags then decide whether the row is animated, reset, or
 * recorded as the active position.
 */
package fr.pcsoft.wdjava.ui.gesture;

class SwipeTask implements Runnable
{
   final BaseSwipeController handler;
   final int rowIndex;
   final long time;

   @Override
   public void run()
   {
      if(handler.getChildView(rowIndex)!=null)
      {
         // stopped is cleared before the listener runs, so a true value afterwards means it was
         // set during onSwipe.
         handler.stopped = false;
         WDGesture.Direction.setValeur(handler.swipeDirection);
         boolean commit = true;
         if(handler.swipeListener!=null)
         {
            commit = handler.swipeListener.onSwipe(rowIndex, handler.swipeDirection);
         }
         // Bit 1 des flags : le glissement doit être confirmé
         if((handler.flags & 1)!=0)
         {               
            if(commit)
            {
               handler.animateItem(rowIndex);
            }
            else
            {
               handler.resetItem(rowIndex, true);
            }
         }
         else
         {
            if(handler.stopped)
            {
               handler.resetItem(rowIndex, false);
            }
            else if(handler.hasSideFlag(handler.swipeDirection) || time < handler.lastTouchTime)
            {
               handler.resetItem(rowIndex, true);
            }
            else
            {
               handler.activePosition = rowIndex;
            }
         }
      }
   }

   
   SwipeTask(BaseSwipeController handler, int rowIndex, long time)
   {
      this.handler = handler;
      this.rowIndex = rowIndex;
      this.time = time;
   }
}
