/*
 * Keeps the rows in list order along with two integer maps, forward and inverse, each filled by
 * its own put method, plus a sort order that is only stored and returned here and starts at 0.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.utils.IntDeque;

import java.util.ArrayList;

public final class ItemList extends ArrayList<CellColorProvider> {

	private IntDeque forward = new IntDeque(3); 
	private IntDeque inverse = new IntDeque(3);

	private int sortOrder = 0;

	public final void putForward(int viewIndex, int indexInDataset) {
		forward.set(viewIndex, indexInDataset);
	}
	
	public final void setSortOrder(int order) {
		sortOrder = order;
	}

	public final int getSortOrder() {
		return sortOrder;
	}

	public final int getInverse(int modelIndex) {
		return inverse.get(modelIndex);
	}

	public final void putInverse(int viewIndex, int position) {
		inverse.set(viewIndex, position);
	}

	public final int getForward(int position) {
		return forward.get(position);
	}
	
}
