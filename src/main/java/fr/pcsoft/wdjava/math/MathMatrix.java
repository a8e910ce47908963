/*
 * Growable rectangular array of doubles in which NaN marks a cell never written. Reads through val
 * turn NaN into 0, except getRow and transpose, which return the raw values. add, multiply,
 * transpose and inverse return new arrays and leave both operands unchanged; on a dimension
 * problem they return null and record the code in erreur. seuil turns tiny computed results into
 * 0, and epsilon decides when a pivot counts as zero.
 */
package fr.pcsoft.wdjava.math;

import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * Matrice de réels nommée, rangée dans le contexte Math (WDContexteMath).
 * <p>
 * Elle s'agrandit quand on écrit hors de ses bornes ; une cellule jamais écrite n'a pas de valeur (NaN en interne) :
 * elle se lit 0 et les calculs statistiques censurés l'ignorent. Les index reçus ici commencent à 0.
 */
public class MathMatrix
{
	// Codes d'erreur (getError, MathException)
	public static final int ERR_AUCUNE = 0;
	public static final int ERR_INDICE = 1;
	public static final int ERR_DIMENSIONS = 2;
	public static final int ERR_NON_CARREE = 3;
	public static final int ERR_SINGULIERE = 4;
	public static final int ERR_VALEUR = 5;

	// Paramètres (setParameter)
	static final int PARAM_SEUIL = 1;
	static final int PARAM_EPSILON = 2;

	/**
	 * Indexed by the ERR_* codes, so its order must follow their values.
	 */
	private static final String[] MESSAGES = {"", "Indice de cellule invalide", "Dimensions des matrices incompatibles",
		"La matrice n'est pas carrée", "La matrice n'est pas inversible (déterminant nul)", "Valeur de cellule invalide"};

	private final String name;
	private int nbLignes;
	private int nbColonnes;
	/**
	 * Stored as given by the constructor; after resize every row has exactly nbColonnes cells.
	 */
	private double[][] valeurs;
	private int erreur = ERR_AUCUNE;
	/** Valeur absolue sous laquelle un résultat calculé vaut 0 */
	private double seuil = 0;
	/** Pivot sous lequel la matrice est tenue pour singulière */
	private double epsilon = 1e-10;

	public MathMatrix(final String nom)
	{
		this(nom, 0, 0, new double[0][0]);
	}

	public MathMatrix(final String nom, final int nbLignes, final int nbColonnes, final double[][] valeurs)
	{
		this.name = nom;
		this.nbLignes = nbLignes;
		this.nbColonnes = nbColonnes;
		this.valeurs = valeurs;
	}

	static String getErrorMessage(final int code)
	{
		return code >= 0 && code < MESSAGES.length ? MESSAGES[code] : "";
	}

	public final String getName()
	{
		return name;
	}

	public final int getRowCount()
	{
		return nbLignes;
	}

	public final int getColumnCount()
	{
		return nbColonnes;
	}

	/**
	 * @return le nombre de cellules de la matrice
	 */
	public final int getSize()
	{
		return nbLignes * nbColonnes;
	}

	/**
	 * @return le code de la dernière erreur (ERR_*)
	 */
	public final int getError()
	{
		return erreur;
	}

	public void release()
	{
		// Empties the cells but keeps the name, seuil, epsilon and the last error.
		valeurs = new double[0][0];
		nbLignes = 0;
		nbColonnes = 0;
	}

	public final void setParameter(final int parametre, final double valeur)
	{
		// An unknown parameter code is ignored.
		switch (parametre)
		{
			case PARAM_SEUIL:
				seuil = valeur;
				break;
			case PARAM_EPSILON:
				epsilon = valeur;
				break;
		}
	}

	/**
	 * Ecrit une cellule, en agrandissant la matrice si besoin.
	 * @return false (et getError) si l'indice est négatif
	 */
	public boolean setCell(final double valeur, final int ligne, final int colonne)
	{
		// Negative indices are rejected before any resize, so the matrix is left unchanged.
		if (ligne < 0 || colonne < 0)
		{
			erreur = ERR_INDICE;
			return false;
		}
		if (ligne >= nbLignes || colonne >= nbColonnes)
		{
			// Each dimension grows only as far as needed. Example: writing (4, 1) into a 2×3
			// matrix makes it 5×3.
			resize(Math.max(ligne + 1, nbLignes), Math.max(colonne + 1, nbColonnes));
		}
		valeurs[ligne][colonne] = valeur;
		erreur = ERR_AUCUNE;
		return true;
	}

	private void resize(final int lignes, final int colonnes)
	{
		// New cells start as NaN (no value); existing rows keep their first nbColonnes values.
		final double[][] v = new double[lignes][colonnes];
		for (int i = 0; i < lignes; i++)
		{
			Arrays.fill(v[i], Double.NaN);
			if (i < nbLignes)
			{
				System.arraycopy(valeurs[i], 0, v[i], 0, nbColonnes);
			}
		}
		valeurs = v;
		nbLignes = lignes;
		nbColonnes = colonnes;
	}

	/**
	 * @throws ArrayIndexOutOfBoundsException hors de la matrice
	 */
	public double getCell(final int ligne, final int colonne)
	{
		if (ligne >= nbLignes || colonne >= nbColonnes)
		{
			// The exception reports the row index when the row is out of range, otherwise the
			// column index.
			throw new ArrayIndexOutOfBoundsException(ligne >= nbLignes ? ligne : colonne);
		}
		return val(ligne, colonne);
	}

	private double val(final int ligne, final int colonne)
	{
		final double v = valeurs[ligne][colonne];
		return Double.isNaN(v) ? 0 : v;
	}

	/**
	 * @return les cellules de la ligne (NaN : cellule sans valeur)
	 */
	final double[] getRow(final int ligne)
	{
		if (ligne < 0 || ligne >= nbLignes)
		{
			throw new InvalidParameterException(getErrorMessage(ERR_INDICE));
		}
		// A copy, so callers can change the returned row without touching the matrix.
		return valeurs[ligne].clone();
	}

	/**
	 * Vérifie qu'une valeur peut aller dans la cellule (indices à partir de 1).
	 */
	public boolean isValidValue(final double valeur, final int ligne, final int colonne)
	{
		// Unlike the other methods, these indices start at 1; a success leaves erreur as it was.
		if (ligne < 1 || ligne > nbLignes || colonne < 1 || colonne > nbColonnes)
		{
			erreur = ERR_INDICE;
			return false;
		}
		if (Double.isNaN(valeur) || Double.isInfinite(valeur))
		{
			erreur = ERR_VALEUR;
			return false;
		}
		return true;
	}

	public String getRowLabel(final int ligne, final String separateur)
	{
		if (ligne < 0 || ligne >= nbLignes)
		{
			throw new InvalidParameterException(getErrorMessage(ERR_INDICE));
		}
		final StringBuilder sb = new StringBuilder();
		for (int j = 0; j < nbColonnes; j++)
		{
			if (j > 0)
			{
				sb.append(separateur);
			}
			// Unset cells print as "0"; BigDecimal drops trailing zeros and exponents, so 2.50
			// prints "2.5" and 1e20 prints as plain digits.
			sb.append(format(val(ligne, j)));
		}
		return sb.toString();
	}

	public String getColumnLabel(final int colonne, final String separateur)
	{
		if (colonne < 0 || colonne >= nbColonnes)
		{
			throw new InvalidParameterException(getErrorMessage(ERR_INDICE));
		}
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nbLignes; i++)
		{
			if (i > 0)
			{
				sb.append(separateur);
			}
			sb.append(format(val(i, colonne)));
		}
		return sb.toString();
	}

	private static String format(final double v)
	{
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	public double[][] add(final MathMatrix autre)
	{
		// Both matrices must have the same size; unset cells count as 0 on both sides.
		if (autre.nbLignes != nbLignes || autre.nbColonnes != nbColonnes)
		{
			erreur = ERR_DIMENSIONS;
			return null;
		}
		final double[][] res = new double[nbLignes][nbColonnes];
		for (int i = 0; i < nbLignes; i++)
		{
			for (int j = 0; j < nbColonnes; j++)
			{
				res[i][j] = seuiller(val(i, j) + autre.val(i, j));
			}
		}
		return res;
	}

	public double[][] multiply(final MathMatrix autre)
	{
		// Columns of this must equal rows of the other. Example: 2×3 times 3×4 gives 2×4.
		if (nbColonnes != autre.nbLignes)
		{
			erreur = ERR_DIMENSIONS;
			return null;
		}
		final double[][] res = new double[nbLignes][autre.nbColonnes];
		for (int i = 0; i < nbLignes; i++)
		{
			for (int j = 0; j < autre.nbColonnes; j++)
			{
				double s = 0;
				for (int k = 0; k < nbColonnes; k++)
				{
					s += val(i, k) * autre.val(k, j);
				}
				res[i][j] = seuiller(s);
			}
		}
		return res;
	}

	/**
	 * @return la transposée (nbColonnes lignes, nbLignes colonnes)
	 */
	public double[][] transpose()
	{
		final double[][] res = new double[nbColonnes][nbLignes];
		for (int i = 0; i < nbLignes; i++)
		{
			for (int j = 0; j < nbColonnes; j++)
			{
				// Copies raw values, so unset cells stay NaN and seuil is not applied, unlike add
				// and multiply.
				res[j][i] = valeurs[i][j];
			}
		}
		return res;
	}

	/**
	 * Inverse par la méthode de Gauss-Jordan avec pivot partiel.
	 * @return l'inverse, null (et getError) si la matrice n'est pas carrée ou pas inversible
	 */
	public double[][] inverse()
	{
		// An empty 0×0 matrix is reported as not square.
		if (nbLignes != nbColonnes || nbLignes == 0)
		{
			erreur = ERR_NON_CARREE;
			return null;
		}
		final int n = nbLignes;
		// Elimination runs on a copy with unset cells as 0, so the matrix itself never changes.
		final double[][] a = copie();
		final double[][] inv = new double[n][n];
		for (int i = 0; i < n; i++)
		{
			inv[i][i] = 1;
		}
		for (int col = 0; col < n; col++)
		{
			// Partial pivoting takes the row at or below col with the largest absolute value in
			// that column, which limits rounding error.
			final int pivot = lignePivot(a, col);
			if (Math.abs(a[pivot][col]) <= epsilon)
			{
				erreur = ERR_SINGULIERE;
				return null;
			}
			// The same row swap and the same operations on inv keep it in step with a; when a
			// becomes the identity, inv holds the inverse.
			echanger(a, col, pivot);
			echanger(inv, col, pivot);
			final double p = a[col][col];
			for (int j = 0; j < n; j++)
			{
				a[col][j] /= p;
				inv[col][j] /= p;
			}
			// Eliminating above and below the pivot (Gauss-Jordan) leaves a diagonal of 1 at the
			// end.
			for (int i = 0; i < n; i++)
			{
				if (i != col && a[i][col] != 0)
				{
					final double f = a[i][col];
					for (int j = 0; j < n; j++)
					{
						a[i][j] -= f * a[col][j];
						inv[i][j] -= f * inv[col][j];
					}
				}
			}
		}
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j < n; j++)
			{
				inv[i][j] = seuiller(inv[i][j]);
			}
		}
		return inv;
	}

	/**
	 * @throws InvalidParameterException si la matrice n'est pas carrée
	 */
	public double getDeterminant()
	{
		if (nbLignes != nbColonnes || nbLignes == 0)
		{
			erreur = ERR_NON_CARREE;
			// Unlike inverse, a non-square matrix throws here after recording the error.
			throw new InvalidParameterException(getErrorMessage(ERR_NON_CARREE));
		}
		final int n = nbLignes;
		final double[][] a = copie();
		double det = 1;
		for (int col = 0; col < n; col++)
		{
			final int pivot = lignePivot(a, col);
			if (Math.abs(a[pivot][col]) <= epsilon)
			{
				// A near-zero pivot makes the determinant 0 without setting erreur.
				return 0;
			}
			if (pivot != col)
			{
				echanger(a, col, pivot);
				// Each row swap flips the sign, and the determinant is the signed product of the
				// pivots. Example: [[0, 1], [1, 0]] swaps once and gives -1.
				det = -det;
			}
			det *= a[col][col];
			// Eliminating below the pivot is enough, because only the triangular form's diagonal
			// is needed.
			for (int i = col + 1; i < n; i++)
			{
				final double f = a[i][col] / a[col][col];
				for (int j = col; j < n; j++)
				{
					a[i][j] -= f * a[col][j];
				}
			}
		}
		return seuiller(det);
	}

	private double[][] copie()
	{
		final double[][] a = new double[nbLignes][nbColonnes];
		for (int i = 0; i < nbLignes; i++)
		{
			for (int j = 0; j < nbColonnes; j++)
			{
				a[i][j] = val(i, j);
			}
		}
		return a;
	}

	private static int lignePivot(final double[][] a, final int col)
	{
		int pivot = col;
		for (int i = col + 1; i < a.length; i++)
		{
			// Strictly greater, so a tie keeps the earlier row.
			if (Math.abs(a[i][col]) > Math.abs(a[pivot][col]))
			{
				pivot = i;
			}
		}
		return pivot;
	}

	private static void echanger(final double[][] a, final int i, final int j)
	{
		final double[] t = a[i];
		a[i] = a[j];
		a[j] = t;
	}

	private double seuiller(final double v)
	{
		return Math.abs(v) < seuil ? 0 : v;
	}

	public MathMatrix cloneAs(final String nom) throws CloneNotSupportedException
	{
		// Rows are cloned, so the copy is independent; erreur is not copied and starts at
		// ERR_AUCUNE.
		final MathMatrix res = new MathMatrix(nom, nbLignes, nbColonnes, new double[nbLignes][]);
		for (int i = 0; i < nbLignes; i++)
		{
			res.valeurs[i] = valeurs[i].clone();
		}
		res.seuil = seuil;
		res.epsilon = epsilon;
		return res;
	}
}
