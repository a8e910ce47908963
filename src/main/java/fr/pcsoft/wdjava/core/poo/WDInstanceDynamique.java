/*
 * Dynamic form of WDInstance: the no-argument constructor holds WDClasseInterface,
 * isInstanceDynamique reports true, and a reset releases the object instead of building a new one.
 */
package fr.pcsoft.wdjava.core.poo;

public class WDInstanceDynamique extends WDInstance
{

	public WDInstanceDynamique(Class classeInterface)
	{
		super(null, classeInterface);
	}


	@Override
	public WDAbstractInstance creerInstanceNonAllouee()
	{
		return new WDInstanceDynamique( classeContenue );
	}


	@Override
	protected final boolean isInstanceDynamique()
	{
		return true;
	}


	@Override
	public void razVariable()
	{
		// Unlike WDInstance, no new object is built, so after a reset the variable holds nothing.
		liberer();
	}

	public WDInstanceDynamique()
	{
		this(fr.pcsoft.wdjava.core.poo.WDClasseInterface.class);
	}

}
