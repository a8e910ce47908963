/*
 * Allocator for the elements of a JSON array. Every element it makes is a new WDJSON(false); it
 * reports itself as not dynamic, with WDJSON as class and 111 as WL type.
 */
package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments d'un tableau JSON : chaque élément est une valeur JSON.
 */
final class JsonArrayElementFactory implements IWDAllocateur {
	@Override
	public boolean isDynamique() {
		return false;
	}

	@Override
	public WDObjet creerInstance() {
		// A new instance on each call, so no two elements share a value object.
		return new WDJSON(false);
	}

	@Override
	public Class getClasseWD() {
		return WDJSON.class;
	}

	@Override
	public int getTypeWL() {
		return 111;
	}
}
