/*
 * Runnable that continues the view's scroll at the scroller's current Y position, and does nothing
 * once the view's agenda reports it is released.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

class CurrYUpdater implements Runnable {
   final ScrollableSchedulerView	view;

   CurrYUpdater(final ScrollableSchedulerView _view) {
      view = _view;
   }

   @Override
   public void run() {
      if (view.layout.agenda.isReleased()) {
         return;
      }
      view.continueScroll(view.scroller_.getCurrY());
   }
}
