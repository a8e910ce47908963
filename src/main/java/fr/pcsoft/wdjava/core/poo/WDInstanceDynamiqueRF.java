/*
 * Dynamic form of WDInstanceFD, so the object is reached through a weak reference. With no
 * argument it holds WDClasseInterface, and isInstanceDynamique reports true.
 */
package fr.pcsoft.wdjava.core.poo;

public class WDInstanceDynamiqueRF extends WDInstanceFD
{

	public WDInstanceDynamiqueRF()
	{
		this(fr.pcsoft.wdjava.core.poo.WDClasseInterface.class);
	}

	public WDInstanceDynamiqueRF(Class classeInterface)
	{
		super(null, classeInterface);
	}


	@Override
	protected final boolean isInstanceDynamique()
	{
		return true;
	}

}
