/*
 * Backs a collection of WDGglMarqueur with a LinkedList that exists only between createList and
 * release, so getList returns null outside that window. release calls release on each marker,
 * empties the list and drops it; a second call does nothing.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;

import java.util.LinkedList;
import java.util.List;

/**
 * liste de marqueurs.
 *
 */
class MarqueurList extends AbstractWDCollection<WDGglMarqueur> {
	private LinkedList<WDGglMarqueur> items;

	private MarqueurList() {
	}

	/**
	 * The factory argument is ignored; it only selects this package-visible constructor.
	 */
	MarqueurList(WDGglParametreCarteFactory _dummy) {
		this();
	}

	@Override
	public List<WDGglMarqueur> getList() {
		return items;
	}

	@Override
	public int getTypeElement() {
		return 111;
	}

	@Override
	public Class getElementClass() {
		return WDGglMarqueur.class;
	}

	@Override
	public void createList() {
		this.items = new LinkedList<WDGglMarqueur>();
	}

	@Override
	protected WDGglMarqueur createElement() {
		return new WDGglMarqueur();
	}

	@Override
	public void release() {
		if( items != null ) {
			for( WDGglMarqueur item : items ) {
				item.release();
			}
			items.clear();
			items = null;
		}
	}
}
