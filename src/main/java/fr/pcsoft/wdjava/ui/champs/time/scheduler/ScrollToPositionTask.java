package fr.pcsoft.wdjava.ui.champs.time.scheduler;

class ScrollToPositionTask implements Runnable {

	/**
	 * Vue du planning
	 */
	final SchedulerView view;
	
	/**
	 * Position de scroll
	 */
	final int position;
	
	/**
	 * Constructeur
	 * @param view vue du planning
	 * @param position position de scroll
	 */
	ScrollToPositionTask(SchedulerView view,int position) {
		this.view=view;
		this.position=position;
	}
	
	@Override
	public void run() {
		if (view.planning.agenda.isReleased()) {
			return;
		}
		view.scrollView.scrollTo(view.scrollView.getScrollX(), position);
	}
	
}
