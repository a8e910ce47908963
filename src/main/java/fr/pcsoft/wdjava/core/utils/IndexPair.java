/*
 * Mutable pair of int indices, both starting at 0, tied to an IndexPairOwner.
 */
package fr.pcsoft.wdjava.core.utils;

class IndexPair {
	public int first = 0;
	public int second = 0;

	final IndexPairOwner outer;

	IndexPair(IndexPairOwner owner) {
		outer = owner;
	}
}
