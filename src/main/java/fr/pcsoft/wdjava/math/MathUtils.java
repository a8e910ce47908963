/*
 * Static arithmetic helpers with no shared state: an integer factorial, and decimal rounding
 * through BigDecimal. One rounding method works on WL values and keeps numeric values numeric; the
 * other works on a plain double.
 */
package fr.pcsoft.wdjava.math;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDNumerique;
import fr.pcsoft.wdjava.core.types.WDReel;

import java.math.BigDecimal;

/**
 * Outils de calcul communs : factorielle et arrondis.
 */
public final class MathUtils
{
	private MathUtils()
	{
	}

	/**
	 * @return n! (1 pour n <= 1)
	 */
	public static long factorial(final int n)
	{
		long fact = 1;
		// The loop starts at 2, so n = 0, 1 or any negative n skips it and returns 1. From 21! on,
		// the product exceeds the range of long and wraps without any error.
		for (int i = 2; i <= n; i++)
		{
			fact *= i;
		}
		return fact;
	}

	/**
	 * Arrondit une valeur WL à nbChiffres décimales (négatif : dizaines, centaines...).
	 * @param mode mode d'arrondi de BigDecimal (ROUND_HALF_UP, ROUND_CEILING, ROUND_FLOOR)
	 * @return un numérique si la valeur en est un, un réel sinon
	 */
	@SuppressWarnings("deprecation")
	public static WDObjet round(final WDObjet valeur, final int nbChiffres, final int mode)
	{
		final WDObjet v = valeur.getValeur();
		if (v instanceof WDNumerique)
		{
			// Numeric values are rounded on their exact BigDecimal. For example, 2.345 with 2
			// digits and ROUND_HALF_UP gives 2.35, and 1234.5 with -2 digits gives 1.2E+3 (1200).
			return ((WDNumerique) v).withValue(v.getBigDecimal().setScale(nbChiffres, mode));
		}
		// BigDecimal.valueOf goes through Double.toString, so 2.675 is rounded as the decimal text
		// "2.675". With HALF_UP this gives 2.68 rather than the result from its binary value.
		return new WDReel(BigDecimal.valueOf(v.getDouble()).setScale(nbChiffres, mode).doubleValue());
	}

	/**
	 * Arrondi au plus proche à nbChiffres décimales.
	 */
	@SuppressWarnings("deprecation")
	public static double round(final double valeur, final int nbChiffres)
	{
		return BigDecimal.valueOf(valeur).setScale(nbChiffres, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
