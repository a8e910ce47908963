/*
 * Runnable that sets the pager view's current item to 0 and then resets its position state.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

class DeferredPositionReset implements Runnable {

	final PagerView pagerView;

	DeferredPositionReset(final PagerView view) {
		this.pagerView = view;
	}

	@Override
	public void run() {
		PagerView.setCurrentItem(this.pagerView, 0);
		this.pagerView.resetPosition();
	}
}
