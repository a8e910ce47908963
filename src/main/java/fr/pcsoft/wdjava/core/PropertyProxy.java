/*
 * Exposes one property of an owner object as a value in its own right. Each setValeur overload
 * hands its argument straight to owner.setProp with the stored property, so conversion is left to
 * the owner. getRefProxy asks owner.getProp on every call, so no value is held here. Owner and
 * property are fixed at construction.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.application.WDProcedureInterne;

class PropertyProxy extends WDAbstractObjet
{
	final WDObjet owner;
	final EWDPropriete property;

	@Override
	public void setValeur(double valeur)
	{
		owner.setProp( property, valeur );
	}

	@Override
	public WDObjet getRefProxy()
	{
		// Each read goes back to the owner, so changes made directly on the owner show up at once.
		return owner.getProp( property );
	}

	@Override
	public void setValeur(String valeur)
	{
		owner.setProp( property, valeur );
	}

	@Override
	public void setValeur(long valeur)
	{
		owner.setProp( property, valeur );
	}

	@Override
	public void setValeur(WDProcedureInterne valeur)
	{
		owner.setProp( property, valeur );
	}

	@Override
	public void setValeur(int valeur)
	{
		owner.setProp( property, valeur );
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		owner.setProp( property, valeur );
	}

	PropertyProxy(WDObjet own,EWDPropriete prop)
	{
		owner=own;
		property=prop;
	}

	@Override
	public void setValeur(byte[] valeur)
	{
		owner.setProp( property, valeur );
	}

	@Override
	public void setValeur(short valeur)
	{
		owner.setProp( property, valeur );
	}

	@Override
	public void setValeur(byte valeur)
	{
		owner.setProp( property, valeur );
	}

	@Override
	public void setValeur(boolean valeur)
	{
		owner.setProp( property, valeur );
	}

	@Override
	public void release()
	{
	}
}
