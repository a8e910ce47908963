/*
 * Keeps the carousel on its centre page: it records the last selected position, and when scrolling
 * stops it reports the move direction, jumps back to the centre without animation and asks the
 * pager to reset its pages.
 */
package fr.pcsoft.wdjava.ui.utils;

import androidx.viewpager.widget.ViewPager;

class PagerSnapListener implements ViewPager.OnPageChangeListener {

	final CarouselPager pager;
	private int lastSelectedPage;
	
	/** {@inheritDoc} */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			int center = pager.centerIndex();
			// With a pool of 3 the centre is 1, so settling on page 0 calls onMovedForward and
			// page 2 calls onMovedBackward.
			if (lastSelectedPage < center) {
				pager.onMovedForward();
			} else if (lastSelectedPage > center) {
				pager.onMovedBackward();
			} else {
				// No move took place, so neither the recentring nor onPageReset happens.
				return;
			}
			pager.setCurrentItem(center, false);
			
			pager.onPageReset();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPageScrolled(int position, float positionOffset,
		 int positionOffsetPixels) {
		
	}

	/** {@inheritDoc} */
	@Override
	public void onPageSelected(int position) {
		lastSelectedPage = position;
	}
	
	
	PagerSnapListener(CarouselPager pager) {
		this.pager = pager;
		lastSelectedPage=0;
	}

}
