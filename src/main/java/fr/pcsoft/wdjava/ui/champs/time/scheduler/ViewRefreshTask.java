/*
 * Redraws a pager's previous and next scheduler views, in that order, and does nothing once the
 * agenda behind the pager's layout is released.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

class ViewRefreshTask implements Runnable {
    final PeriodPagerView pager;
    final SchedulerView previousView;
    final SchedulerView nextView;

    ViewRefreshTask(PeriodPagerView owner, SchedulerView previousView, SchedulerView nextView) {
        this.pager = owner;
        this.previousView = previousView;
        this.nextView = nextView;
    }

    @Override
    public void run() {
        // This check keeps a late run from touching views of a released agenda.
        if (this.pager.layout.agenda.isReleased()) {
            return;
        }

        this.previousView.invalidateViews();
        this.nextView.invalidateViews();
    }
}
