/*
 * One-dimensional simple array of the given size, set to sort ascending and reporting variable
 * type 142.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

final class SingleDimArray extends WDTableauSimple {
	
	SingleDimArray(int pSize) {
		super(0, new int[]{pSize}, 0, 31, true);
		sortAscending(true);
	}
	
	@Override
	public int getTypeVar() {
		return 142;
	}
	
}
