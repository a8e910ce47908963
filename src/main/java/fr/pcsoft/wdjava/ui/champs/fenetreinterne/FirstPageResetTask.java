/*
 * Runnable that refreshes the pager model, then jumps its view pager to page 0 without smooth
 * scrolling.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

class FirstPageResetTask implements Runnable {

	final PagerModel pagerModel;

	FirstPageResetTask(final PagerModel model) {
		this.pagerModel = model;
	}

	@Override
	public void run() {
		pagerModel.refresh();
		this.pagerModel.view.viewPager.setCurrentItem(0, false);
	}
}
