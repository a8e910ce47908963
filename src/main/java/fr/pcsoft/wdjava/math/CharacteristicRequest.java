/*
 * Static statistics over the rows of a named matrix held in the Math context. Every public method
 * first fetches its series through serie, or through paire for two rows. serie resets lastError
 * and drops NaN cells (censored) or replaces them with 0 (not censored). When the series is
 * missing or empty, the method returns 0 with lastError set. lastError is one static field shared
 * by all calls, so it should be read through getLastError right after the call it concerns.
 */
package fr.pcsoft.wdjava.math;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexteMath;

import java.security.InvalidParameterException;

/**
 * Calculs statistiques des fonctions Stat : la rangée est une matrice du contexte Math (MatCree...), chaque ligne
 * en est une série (index de ligne à partir de 0).
 * <p>
 * Un calcul censuré ignore les cellules sans valeur ; un calcul non censuré les compte pour 0. Une série vide ou un
 * indice invalide renvoie 0 et positionne le code lu par getLastError (StatErreur).
 */
public final class CharacteristicRequest
{
	public static final int ERR_AUCUNE = 0;
	public static final int ERR_SERIE_VIDE = 1;
	public static final int ERR_INDICE = 2;

	// Types de moyenne (StatMoyenne)
	private static final int MOYENNE_GEOMETRIQUE = 1;
	private static final int MOYENNE_HARMONIQUE = 2;

	/**
	 * Static and shared by every caller; each call to serie overwrites it.
	 */
	private static int lastError = ERR_AUCUNE;

	private CharacteristicRequest()
	{
	}

	public static int getLastError()
	{
		return lastError;
	}

	/**
	 * @return les valeurs de la série, null (et l'erreur) si elle est vide ou n'existe pas
	 */
	private static double[] serie(final String nomRangee, final int ligne, final boolean censure)
	{
		// Reset first so that a successful call clears the error left by a previous one.
		lastError = ERR_AUCUNE;
		final MathMatrix matrice = WDAppelContexte.getContexteByClass(WDContexteMath.class).getVariable(nomRangee, true);
		if (matrice == null)
		{
			// A range name that resolves to no matrix is reported with the same code as a bad row
			// index.
			lastError = ERR_INDICE;
			return null;
		}
		final double[] ligneBrute;
		try
		{
			// getRow rejects a row outside 0..rows-1 and returns a copy, so the filtering below
			// never touches the matrix.
			ligneBrute = matrice.getRow(ligne);
		}
		catch (final InvalidParameterException e)
		{
			lastError = ERR_INDICE;
			return null;
		}
		// Example: the row [2, NaN, 4] gives [2, 4] when censored and [2, 0, 4] when not.
		int n = 0;
		final double[] valeurs = new double[ligneBrute.length];
		for (final double v : ligneBrute)
		{
			if (!Double.isNaN(v))
			{
				valeurs[n++] = v;
			}
			else if (!censure)
			{
				valeurs[n++] = 0;
			}
		}
		// This is reached only when the row has no columns, or when it is censored and every cell
		// is NaN.
		if (n == 0)
		{
			lastError = ERR_SERIE_VIDE;
			return null;
		}
		// Trimmed to the kept values so that s.length is the count used as divisor by the callers.
		final double[] res = new double[n];
		System.arraycopy(valeurs, 0, res, 0, n);
		return res;
	}

	public static double sum(final String nomRangee, final int ligne, final boolean censure)
	{
		final double[] s = serie(nomRangee, ligne, censure);
		return s == null ? 0 : somme(s);
	}

	private static double somme(final double[] s)
	{
		double total = 0;
		for (final double v : s)
		{
			total += v;
		}
		return total;
	}

	/**
	 * @param typeMoyenne 0 arithmétique, 1 géométrique, 2 harmonique
	 */
	public static double mean(final String nomRangee, final int typeMoyenne, final int ligne, final boolean censure)
	{
		final double[] s = serie(nomRangee, ligne, censure);
		if (s == null)
		{
			return 0;
		}
		// Examples for [2, 8]: geometric exp((ln 2 + ln 8) / 2) = 4; harmonic 2 / (1/2 + 1/8) =
		// 3.2; any other type code, 0 included, gives the arithmetic mean 5.
		switch (typeMoyenne)
		{
			case MOYENNE_GEOMETRIQUE:
				double logs = 0;
				for (final double v : s)
				{
					// A zero value makes the log sum -Infinity and the result 0; a negative value
					// gives NaN.
					logs += Math.log(v);
				}
				return Math.exp(logs / s.length);
			case MOYENNE_HARMONIQUE:
				double inverses = 0;
				for (final double v : s)
				{
					// A zero value adds Infinity, which makes the harmonic mean 0.
					inverses += 1 / v;
				}
				return s.length / inverses;
			default:
				return somme(s) / s.length;
		}
	}

	/**
	 * @param population vrai : variance de la population (divisée par n), faux : de l'échantillon (n - 1)
	 */
	public static double variance(final String nomRangee, final int ligne, final boolean censure, final boolean population)
	{
		final double[] s = serie(nomRangee, ligne, censure);
		return s == null ? 0 : variance(s, population);
	}

	private static double variance(final double[] s, final boolean population)
	{
		// A sample variance of a single value would divide by 0, so it returns 0 with
		// ERR_SERIE_VIDE. Example [1, 3]: the mean is 2 and the squares sum to 2, giving 1 for the
		// population and 2 for the sample.
		final int diviseur = population ? s.length : s.length - 1;
		if (diviseur == 0)
		{
			lastError = ERR_SERIE_VIDE;
			return 0;
		}
		final double moyenne = somme(s) / s.length;
		double carres = 0;
		for (final double v : s)
		{
			carres += (v - moyenne) * (v - moyenne);
		}
		return carres / diviseur;
	}

	public static double standardDeviation(final String nomRangee, final int ligne, final boolean censure, final boolean population)
	{
		// When variance fails it returns 0, sqrt gives 0, and the error code it set is kept.
		return Math.sqrt(variance(nomRangee, ligne, censure, population));
	}

	/**
	 * Ecart moyen : moyenne des écarts absolus à la moyenne.
	 */
	public static double meanDeviation(final String nomRangee, final int ligne, final boolean censure)
	{
		final double[] s = serie(nomRangee, ligne, censure);
		if (s == null)
		{
			return 0;
		}
		// Example [1, 3, 5]: the mean is 3, the absolute deviations are 2 + 0 + 2 = 4, and the
		// result is 4 / 3.
		final double moyenne = somme(s) / s.length;
		double ecarts = 0;
		for (final double v : s)
		{
			ecarts += Math.abs(v - moyenne);
		}
		return ecarts / s.length;
	}

	/**
	 * @param minimum vrai pour le minimum, faux pour le maximum
	 */
	public static double extremum(final String nomRangee, final int ligne, final boolean censure, final boolean minimum)
	{
		final double[] s = serie(nomRangee, ligne, censure);
		if (s == null)
		{
			return 0;
		}
		// s is never empty here, so s[0] is a valid starting value.
		double res = s[0];
		for (final double v : s)
		{
			res = minimum ? Math.min(res, v) : Math.max(res, v);
		}
		return res;
	}

	/**
	 * Covariance (de la population) de deux séries, colonne par colonne (censurée : sur les colonnes où les deux ont une valeur).
	 */
	public static double covariance(final String nomRangee, final int ligne1, final int ligne2, final boolean censure)
	{
		final double[][] xy = paire(nomRangee, ligne1, ligne2, censure);
		return xy == null ? 0 : covariance(xy[0], xy[1]);
	}

	private static double covariance(final double[] x, final double[] y)
	{
		// Divides by n: this is the population covariance, matching the variance(…, true) used in
		// correlation.
		final double mx = somme(x) / x.length;
		final double my = somme(y) / y.length;
		double s = 0;
		for (int i = 0; i < x.length; i++)
		{
			s += (x[i] - mx) * (y[i] - my);
		}
		return s / x.length;
	}

	public static double correlation(final String nomRangee, final int ligneX, final int ligneY, final boolean censure)
	{
		final double[][] xy = paire(nomRangee, ligneX, ligneY, censure);
		if (xy == null)
		{
			return 0;
		}
		// The product of the two population standard deviations is 0 when either series is
		// constant; that case reuses ERR_SERIE_VIDE and returns 0.
		final double ecarts = Math.sqrt(variance(xy[0], true) * variance(xy[1], true));
		if (ecarts == 0)
		{
			lastError = ERR_SERIE_VIDE;
			return 0;
		}
		return covariance(xy[0], xy[1]) / ecarts;
	}

	private static double[][] paire(final String nomRangee, final int ligne1, final int ligne2, final boolean censure)
	{
		// Each row is validated on its own; the second serie call resets lastError again, so a
		// reported error always concerns the failing row.
		final double[] x = serie(nomRangee, ligne1, censure);
		if (x == null)
		{
			return null;
		}
		final double[] y = serie(nomRangee, ligne2, censure);
		if (y == null)
		{
			return null;
		}
		// Not censored: the series keep every cell and are cut to the shorter one.
		int n = Math.min(x.length, y.length);
		// Censored series are filtered row by row and no longer line up column by column, so the
		// raw rows are read again and only the columns where both rows have a value are kept,
		// written over x and y from the start. Example: [1, NaN, 3] and [4, 5, NaN] keep only
		// column 0, so x = [1] and y = [4]. n never exceeds either length, because each kept
		// column was kept by both serie calls.
		if (censure)
		{
			// Looked up again; the serie calls above already showed this matrix exists.
			final MathMatrix matrice = WDAppelContexte.getContexteByClass(WDContexteMath.class).getVariable(nomRangee, true);
			final double[] brute1 = matrice.getRow(ligne1);
			final double[] brute2 = matrice.getRow(ligne2);
			n = 0;
			for (int i = 0; i < Math.min(brute1.length, brute2.length); i++)
			{
				if (!Double.isNaN(brute1[i]) && !Double.isNaN(brute2[i]))
				{
					x[n] = brute1[i];
					y[n] = brute2[i];
					n++;
				}
			}
			if (n == 0)
			{
				lastError = ERR_SERIE_VIDE;
				return null;
			}
		}
		// Only the first n values of each series go into the pair.
		final double[][] xy = new double[2][n];
		System.arraycopy(x, 0, xy[0], 0, n);
		System.arraycopy(y, 0, xy[1], 0, n);
		return xy;
	}
}
