/*
 * Wraps a WDMemberHolder through a WeakReference, so the wrapper does not keep the object alive.
 * setReference links the holder back to this wrapper and stores it weakly, or clears it on null.
 * Once the object is collected, getReference returns null as if it had never been set.
 */
package fr.pcsoft.wdjava.core.poo;

import java.lang.ref.WeakReference;

public class WDInstanceFD extends WDAbstractInstance
{

	protected WeakReference<WDMemberHolder> reference;

	@Override
	protected WDMemberHolder getReference()
	{
		// Null both when nothing was set and when the garbage collector has already reclaimed the
		// object.
		return reference != null ? reference.get() : null;
	}

	@Override
	public WDAbstractInstance creerInstanceNonAllouee()
	{
		return new WDInstanceFD(null, classeContenue);
	}

	@Override
	protected void setReference(final WDMemberHolder r)
	{
		if (r != null)
		{
			r.setInstanceWrapper(this);
			reference = new WeakReference<WDMemberHolder>(r);
		}else
		{
			reference = null;
		}
	}
	protected WDInstanceFD(final WDMemberHolder r, final Class c)
	{
		super(r, c);
	}


	public WDInstanceFD(final WDMemberHolder r)
	{
		// The holder must be non-null, because its runtime class is read here.
		this(r, r.getClass());
	}

}
