/*
 * Base for values held directly. Every comparison operator calls compareWith, and every arithmetic
 * operator falls back to opImpossible until a subclass overrides it. equals builds on opEgal, and
 * hashCode on the string form.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

import java.math.BigDecimal;

/**
 * Valeur WL portée par l'objet lui-même (par opposition aux proxys de WDAbstractObjet) : ses comparaisons passent
 * par compareWith().
 */
public abstract class WDObjetBase extends WDObjet
{
	/**
	 * Compare cette valeur à une autre.
	 *
	 * @return un nombre négatif, nul ou positif selon que cette valeur est inférieure, égale ou supérieure
	 * @throws IllegalArgumentException si les deux valeurs ne se comparent pas
	 */
	protected double compareWith(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		if (isNumerique() || autre.isNumerique())
		{
			// When either side is numeric, both are compared as BigDecimal, so 2 and "2.0" are
			// equal; otherwise the strings compare in Java char order, which is case-sensitive.
			return getBigDecimal().compareTo(autre.getBigDecimal());
		}
		return getString().compareTo(autre.getString());
	}

	@Override
	public boolean opEgal(WDObjet valeur, int options)
	{
		try
		{
			return compareWith(valeur) == 0;
		}
		catch (IllegalArgumentException e)
		{
			// Only equality absorbs an incomparable pair and answers false; the ordering operators
			// let IllegalArgumentException propagate to the caller.
			return false;
		}
	}

	@Override
	public boolean opInf(WDObjet valeur)
	{
		return compareWith(valeur) < 0;
	}

	@Override
	public boolean opSup(WDObjet valeur)
	{
		return compareWith(valeur) > 0;
	}

	@Override
	public boolean opInfEgal(WDObjet valeur)
	{
		return compareWith(valeur) <= 0;
	}

	@Override
	public boolean opSupEgal(WDObjet valeur)
	{
		return compareWith(valeur) >= 0;
	}

	@Override
	public WDObjet opPlus(WDObjet valeur)
	{
		return opImpossible(valeur);
	}

	@Override
	public WDObjet opMoins(WDObjet valeur)
	{
		return opImpossible(valeur);
	}

	@Override
	public WDObjetBase opMult(WDObjet valeur)
	{
		return opImpossible(valeur);
	}

	@Override
	public WDObjetBase opDiv(WDObjet valeur)
	{
		return opImpossible(valeur);
	}

	@Override
	public WDObjetBase opModulo(WDObjet valeur)
	{
		return opImpossible(valeur);
	}

	@Override
	public WDObjetBase opMoinsUnaire()
	{
		return opImpossible(null);
	}

	@Override
	public int hashCode()
	{
		return getString().hashCode();
	}

	@Override
	public boolean equals(Object autre)
	{
		return autre instanceof WDObjet && opEgal((WDObjet) autre);
	}

	/**
	 * Valeur numérique la plus précise de l'objet, selon son type (entier, monétaire, réel)
	 */
	static BigDecimal toBigDecimal(WDObjet valeur)
	{
		// The value is resolved with getValeur first, so a proxy yields the decimal of the value
		// it refers to.
		return valeur.getValeur().getBigDecimal();
	}
}
