package fr.pcsoft.wdjava.ui.gesture;

class SwipeTask implements Runnable
{
   final SwipeHandler handler;
   final int rowIndex;
   final long time;

   @Override
   public void run()
   {
      if(handler.getRowView(rowIndex)!=null)
      {
         handler.swiped = false;
         WDGesture.Direction.setValeur(handler.direction);
         boolean commit = true;
         if(handler.listener!=null)
         {
            commit = handler.listener.onSwipe(rowIndex, handler.direction);
         }
         // Bit 1 des flags : le glissement doit être confirmé
         if((handler.flags & 1)!=0)
         {               
            if(commit)
            {
               handler.confirmSwipe(rowIndex);
            }
            else
            {
               handler.endSwipe(rowIndex, true);
            }
         }
         else
         {
            if(handler.swiped)
            {
               handler.endSwipe(rowIndex, false);
            }
            else if(handler.isDirectionValid(handler.direction) || time < handler.delayMillis)
            {
               handler.restoreRow(rowIndex);
            }
            else
            {
               handler.pendingRow = rowIndex;
            }
         }
      }
   }

   
   SwipeTask(SwipeHandler handler, int rowIndex, long time)
   {
      this.handler = handler;
      this.rowIndex = rowIndex;
      this.time = time;
   }
}
