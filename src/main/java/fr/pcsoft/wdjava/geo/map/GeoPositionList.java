/*
 * Backs a collection of WDGeoPosition with a LinkedList that exists only between createList and
 * release, so getList returns null outside that window. release calls release on each position,
 * empties the list and drops it; a second call does nothing.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

import java.util.LinkedList;
import java.util.List;

class GeoPositionList extends AbstractWDCollection<WDGeoPosition> {
	private LinkedList<WDGeoPosition> items;

	private GeoPositionList() {
	}

	/**
	 * The allocator argument is ignored; it only selects this package-visible constructor.
	 */
	GeoPositionList(PolygoneAllocator _allocator) {
		this();
	}

	@Override
	public List<WDGeoPosition> getList() {
		return items;
	}
	
	@Override
	public int getTypeElement() {
		return 111;
	}
	@Override
	public Class getElementClass() {
		return WDGeoPosition.class;
	}

	@Override
	public void createList() {
		this.items = new LinkedList();
	}

	@Override
	protected WDGeoPosition createElement() {
		return new WDGeoPosition();
	}

	@Override
	public void release() {
		if( items != null ) {
			for( WDGeoPosition item : items ) {
				item.release();
			}
			items.clear();
			items = null;
		}
	}
}
