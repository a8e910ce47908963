/*
 * Boolean whose value comes from the current call context on each access rather than from its own
 * stored state. getValeur wraps the context value in a new WDBooleen, and every typed getter
 * converts through that wrapper. Inequality, and equality of comparison type 0, compare against
 * the context value. The constructor's default goes only to the superclass.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.types.WDBooleen;

import java.math.BigDecimal;

final class ContextBooleen extends WDBooleen
{
	@Override
	public int getInt()
	{
		return getValeur().getInt();
	}

	@Override
	public double getDouble()
	{
		return getValeur().getDouble();
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	@Override
	public long getLong()
	{
		return getValeur().getLong();
	}

	@Override
	public boolean getBoolean()
	{
		return getValeur().getBoolean();
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		return getValeur().getBigDecimal();
	}

	ContextBooleen(boolean defaut)
	{
		super(defaut);
	}

	@Override
	public boolean opEgal(boolean autre, int type)
	{
		// Only comparison type 0 uses the context value; any other type falls back to the
		// superclass comparison.
		return type==0 ? resolveContext()==autre : super.opEgal(autre, type);
	}

	@Override
	public boolean opDiff(boolean bOperande)
	{
		return resolveContext()!=bOperande;
	}

	// Valeur lue à chaque accès dans le contexte d'appel courant
	private boolean resolveContext()
	{
		return WDAppelContexte.getContexte().getValeurBooleenne(true);
	}

	@Override
	public WDObjet getValeur()
	{
		// A new wrapper is built on each call, so the caller holds a snapshot that later context
		// changes do not alter.
		return new WDBooleen( resolveContext() );
	}
}
