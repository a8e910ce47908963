/*
 * Base for a named property exposed as a language value. Every setValeur overload boxes its
 * argument through WDAllocationFactory and ends in setValeur(WDObjet), which calls affectation;
 * reads go through getValeur to recuperation. By default both raise an error built from a stored
 * message and the property name, so subclasses override affectation to be writable and
 * recuperation to be readable. The reported type is whatever getTypeRetour returns.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

public abstract class WDPropriete extends WDAbstractObjet
{

	private String	name;

	protected abstract int getTypeRetour();

	protected void affectation( WDObjet arg )
	{
		// Uses the second stored message, filled with the property name.
		WDErreurManager.declencherErreur( Messages.getMessage(messages[1], name) );
	}

	@Override
	public void setValeur( int arg )
	{
		setValeur( WDAllocationFactory.creerEntier4( arg ) );
	}

	@Override
	public void setValeur( WDObjet arg )
	{
		affectation( arg );
	}

	@Override
	public void setValeur( long arg )
	{
		setValeur( WDAllocationFactory.creerEntier8( arg ) );
	}

	@Override
	public void setValeur( double f )
	{
		setValeur( WDAllocationFactory.creerReel( f ) );
	}

	@Override
	public void setValeur( boolean b )
	{
		setValeur( WDAllocationFactory.creerBooleen( b ) );
	}

	@Override
	public void setValeur( String string )
	{
		setValeur( WDAllocationFactory.creerChaine( string ) );
	}

	@Override
	public boolean isEvaluable()
	{
		return true;
	}

	@Override
	public int getTypeVar()
	{
		return getTypeRetour();
	}

	public WDPropriete( String name )
	{
		this.name = name;
	}

	@Override
	public WDObjet getValeur()
	{
		return recuperation();
	}

	protected WDObjet recuperation()
	{
		// Uses the first stored message; the null returned afterwards reaches getValeur and
		// getRefProxy callers if the error manager returns.
		WDErreurManager.declencherErreur(Messages.getMessage(messages[0], name) );
		return null;
	}

	@Override
	public void release()
	{
		// Only the name is dropped and isReleased still reports false, so a later error message
		// would be built with a null name.
		name = null;
	}


	@Override
	public WDObjet getRefProxy()
	{
		// The proxy is the current value, so asking for it runs recuperation and raises the read
		// error on a write-only property.
		return getValeur();
	}


	@Override
	public int getTypeVarExt()
	{
		return getTypeVar();
	}

	/**
	 * Index 0 serves read errors and index 1 serves write errors; both are built once, when the
	 * class loads.
	 */
	private static final String[] messages = {
		decodeChars(prepareChars("")),
		decodeChars(prepareChars(""))
	};

	@Override
	public boolean isReleased()
	{
		return false;
	}

	static private char[] prepareChars(final String src)
	{
		final char[] res = src.toCharArray();
		if (res.length == 1)
			res[0] ^= 75;
		return res;
	}


	// Decodes a string hidden with a rotating XOR key
	static private String decodeChars(final char[] encoded)
	{
		// In place, key chosen by i % 5, result interned.
		for (int i = 0, l = encoded.length; i < l; ++i)
		{
			int k;
			switch (i % 5)
			{
				case 0:
					k = 47;
					break;
				case 1:
					k = 93;
					break;
				case 2:
					k = 12;
					break;
				case 3:
					k = 119;
					break;
				default:
					k = 75;
					break;
			}
			encoded[i] ^= k;
		}
		return (new String(encoded)).intern();
	}
}
