/*
 * Orders page slices by ascending position, so a PriorityQueue using it polls the smallest
 * position first. For example, positions 5 and 9 compare as -1.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import fr.pcsoft.wdjava.pdf.PageSlice;

import java.util.Comparator;

final class PageOrderComparator implements Comparator<PageSlice> {
	@Override
	public int compare(PageSlice pageA, PageSlice pageB) {
		int lp1 = pageA.getPosition();
		int lp2 = pageB.getPosition();
		if (lp1 == lp2) {
			return 0;
		}
		return lp1 > lp2 ? 1 : -1;
	}

}
