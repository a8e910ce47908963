/*
 * Backs a collection of WDGglCoordonnee with a LinkedList that exists only between createList and
 * release, so getList returns null outside that window. release calls release on each element,
 * empties the list and drops it; a second call does nothing.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;

import java.util.LinkedList;
import java.util.List;

class CoordonneeList extends AbstractWDCollection<WDGglCoordonnee> {
	private LinkedList<WDGglCoordonnee> items;

	private CoordonneeList() {
	}

	/**
	 * The factory argument is ignored; it only selects this package-visible constructor.
	 */
	CoordonneeList(WDGglCoordonneeFactory _dummy) {
		this();
	}

	@Override
	public List<WDGglCoordonnee> getList() {
		return items;
	}

	@Override
	public int getTypeElement() {
		return 111;
	}

	@Override
	public Class getElementClass() {
		return WDGglCoordonnee.class;
	}

	@Override
	public void createList() {
		this.items = new LinkedList<WDGglCoordonnee>();
	}

	@Override
	protected WDGglCoordonnee createElement() {
		return new WDGglCoordonnee();
	}

	@Override
	public void release() {
		if( items != null ) {
			for( WDGglCoordonnee item : items ) {
				item.release();
			}
			items.clear();
			items = null;
		}
	}
}
