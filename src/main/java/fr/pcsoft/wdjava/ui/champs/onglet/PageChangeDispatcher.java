/*
 * Forwards page selections from a ViewPager to the container's selection listeners and ignores
 * scroll and scroll-state events. Before it reaches the listeners, the pager position is turned
 * into a tab index by the container's tab list.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import androidx.viewpager.widget.ViewPager;

import java.util.Iterator;

class PageChangeDispatcher implements ViewPager.OnPageChangeListener {
	final ViewPagerContainer container;

	PageChangeDispatcher(ViewPagerContainer paramViewPagerContainer) {
		this.container = paramViewPagerContainer;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// A null or empty listener collection means nothing is notified. Each listener gets the
		// index from getTabIndexForVisible, not the raw pager position.
		if (this.container.selectionListeners != null && !this.container.selectionListeners.isEmpty()) {
			Iterator<SelectionListener> localIterator = this.container.selectionListeners.iterator();
			while (localIterator.hasNext()) {
				SelectionListener localVoletSelectionListener = localIterator.next();
				localVoletSelectionListener.onSelectionVolet(this.container.tabList.getTabIndexForVisible(position));
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
}
