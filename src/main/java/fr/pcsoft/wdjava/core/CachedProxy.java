/*
 * Captures an owner's value once: the constructor clones the owner's proxy, and getRefProxy keeps
 * returning that clone.
 */
package fr.pcsoft.wdjava.core;

class CachedProxy extends WDAbstractObjet
{
	final WDAbstractObjet owner;

	private WDObjet cachedValue;

	@Override
	public WDObjet getRefProxy()
	{
		return cachedValue;
	}

	CachedProxy(WDAbstractObjet own)
	{
		owner=own;
		cachedValue = owner.getRefProxy().getClone();
	}

	@Override
	public void release()
	{
	}
}
