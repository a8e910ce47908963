package fr.pcsoft.wdjava.ui.champs.onglet;

/** Smoothly scrolls the tab strip so that the given tab is centered. */
class ScrollToTabTask implements Runnable {

	public void run() {
		int delta = tab.getLeft() - (tabStrip.getWidth() - tab.getWidth()) / 2;
		tabStrip.smoothScrollTo(delta, 0);
		tabStrip.pendingScroll = null;
	}


    final TabStripView tabStrip;
    final TabLabel tab;

    ScrollToTabTask(TabStripView tabStrip, TabLabel tab) {
        this.tabStrip = tabStrip;
        this.tab = tab;
    }
}
