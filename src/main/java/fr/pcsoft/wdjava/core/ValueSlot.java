/*
 * Keyed slot exposing a WDObjet value, with set and read-only state and release.
 */
package fr.pcsoft.wdjava.core;

public interface ValueSlot<K,V extends WDObjet>
{
	boolean isSet();

	K getKey();

	boolean isReadOnly();

	V getValue();

	void release();
}
