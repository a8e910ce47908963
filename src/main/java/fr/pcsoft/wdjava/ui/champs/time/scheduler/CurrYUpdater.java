package fr.pcsoft.wdjava.ui.champs.time.scheduler;

class CurrYUpdater implements Runnable {
   final ScrollableSchedulerView	view;

   CurrYUpdater(final ScrollableSchedulerView _view) {
      view = _view;
   }

   @Override
   public void run() {
      if (view.scheduler.control.isReleased()) {
         return;
      }
      view.scrollTo(view.getScroller().getCurrY());
   }
}
