/*
 * Wraps a WDMemberHolder object together with the class it holds, keeping a strong reference to
 * the object. setReference also links the holder back to this wrapper. razVariable resets the
 * variable: for classes implementing WDClasseInterface it builds a fresh object through the
 * constructor found by ClassNameResolver; for any other class it falls back to the inherited
 * reset.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;

import java.lang.reflect.Constructor;

public class WDInstance extends WDAbstractInstance
{

	private static final String logTag = decodeChars(prepareChars(""));

	/**
	 * Strong reference, so the wrapped object stays alive as long as this wrapper does, unlike in
	 * WDInstanceFD.
	 */
	protected WDMemberHolder reference;

	protected WDInstance(final WDMemberHolder referenceClasse, final Class classeContenue)
	{
		super(referenceClasse, classeContenue);
	}

	public WDInstance(final Class classeContenue)
	{
		super(null, classeContenue);
	}

	public WDInstance(final WDMemberHolder reference)
	{
		// The holder's runtime class becomes the contained class; a null holder throws
		// NullPointerException here.
		this(reference, reference.getClass());
	}

	@Override
	public void setReference(final WDMemberHolder r)
	{
		reference = r;
		// A null holder just clears the field, with no back-link to set.
		if(reference!=null)
			reference.setInstanceWrapper( this );
	}

	@Override
	public WDAbstractInstance creerInstanceNonAllouee()
	{
		return new WDInstance(null, classeContenue );
	}


	@Override
	protected WDMemberHolder getReference()
	{
		return reference;
	}

	@Override
	public void razVariable()
	{
		if( classeContenue != null && WDClasseInterface.class.isAssignableFrom( classeContenue ) )
		{
			// Cleared first, so if no constructor is found or it throws, the variable ends up
			// empty instead of keeping the old object.
			reference = null;
			try
			{
				Constructor c = ClassNameResolver.getConstructeur( classeContenue );
				if(c != null)
				{
					reference = (WDMemberHolder)c.newInstance();
				}
			}catch(WDException e)
			{
				// Language errors go to the error manager; any other reflection failure is only
				// logged. In both cases the reference stays null.
				WDErreurManager.traiterException(e);
			}catch(Exception e)
			{
				DebugAsserts.logError(logTag, e);
			}
		}
		else
			super.razVariable();
	}


	static private char[] prepareChars(final String src)
	{
		final char[] res = src.toCharArray();
		if (res.length == 1)
			res[0] ^= 88;
		return res;
	}

	// Decodes a string hidden with a rotating XOR key
	static private String decodeChars(final char[] encoded)
	{
		// Same in-place scheme as elsewhere: key picked by i % 5, result interned.
		for (int i = 0, l = encoded.length; i < l; ++i)
		{
			int k;
			switch (i % 5)
			{
				default:
					k = 88;
					break;
				case 1:
					k = 103;
					break;
				case 2:
					k = 33;
					break;
				case 3:
					k = 85;
					break;
				case 0:
					k = 51;
					break;
			}
			encoded[i] ^= k;

		}
		return (new String(encoded)).intern();
	}

}
