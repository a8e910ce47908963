package fr.pcsoft.wdjava.math;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexteMath;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.security.InvalidParameterException;

/**
 * L'ensemble des fonctions mathematiques de WLanguage
 * 
 */
public class MathFunctions {

	private final static String[] errorMessages = {

		xorDecode(toXorChars("")),

		xorDecode(toXorChars("")),

		xorDecode(toXorChars(""))

	};

	/**
	 * Indique si la matrice existe
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @return true si la matrice existe
	 */
	public final static boolean matrixExists(final String nom) {
		try {
			return WDAppelContexte.getContexteByClass(WDContexteMath.class).getVariable(nom, false) != null;
		}
		catch (final InvalidParameterException e) {
			throw e;
		}
	}

	/**
	 * Recupere la matrice dans le contexte.
	 * 
	 * @param nom
	 *            le nom de la matrice
	 */
	public static final void ensureMatrix(final String nom) {
		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);
		contexteMath.getVariable(nom, true);
	}

	/**
	 * Met a jour une cellule dans la matrice
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @param valeur
	 *            la valeur de la cellule
	 * @param indexLigne
	 *            l'index de la ligne de la cellule
	 * @param indexColonne
	 *            l'index de la colonne de la cellule
	 * @return true si l'affectation s'est bien passee, false sinon
	 * @throws MathException
	 *             quand la valeur de la cellule est impossible
	 */
	public final static boolean setValue(final String nom, final double valeur, final int indexLigne, final int indexColonne) throws MathException {
		final MathMatrix matrice = WDAppelContexte.getContexteByClass(WDContexteMath.class).getVariable(nom, true);

		// Les index recus commencent a 1 => on enleve 1 a chaque valeur.
		try {
			if (matrice.setCell(valeur, indexLigne - 1, indexColonne - 1) == false) {
				throw new MathException(matrice.getError());
			}

			return true;
		}
		catch (final InvalidParameterException e) {
			WDErreurManager.signalError(e.getMessage());
		}

		return false;

	}

	/**
	 * Supprime une variable matrice du contexte
	 * 
	 * @param nom
	 *            le nom de la variable a supprimer
	 */
	public final static void removeMatrix(final String nom) {
		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);

		contexteMath.removeVariable(nom);

	}

	/**
	 * Cree une matrice et l'ajoute au contexte
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @return true
	 */
	public final static boolean createMatrix(final String nom) {
		final MathMatrix matrice = new MathMatrix(nom);

		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);

		contexteMath.addVariable(matrice);
		return true;
	}

	/**
	 * Change la valeur du l'epsilon d'une matrice
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @param valeur
	 *            la nouvelle valeur de l'epsilon
	 */
	public final static void setEpsilon(final String nom, final double valeur) {
		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);
		contexteMath.getVariable(nom, true).setParameter(2, valeur);

	}

	/**
	 * Change le seuil de la matrice
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @param valeur
	 *            la nouvelle valeur du seuil
	 */
	public final static void setThreshold(final String nom, final double valeur) {
		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);
		contexteMath.getVariable(nom, true).setParameter(1, valeur);
	}

	/**
	 * Verifie que la valeur de la cellule est correcte
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @param valeur
	 *            la valeur de la cellule
	 * @param indexLigne
	 *            l'index de la ligne de la cellule
	 * @param indexColonne
	 *            l'index de la colonne de la cellule
	 * @return true si la valeur est valide
	 * @throws MathException
	 *             si la valeur de la cellule est impossible
	 */
	public final static boolean checkValue(final String nom, final double valeur, final int indexLigne, final int indexColonne) throws MathException {
		final MathMatrix matrice = WDAppelContexte.getContexteByClass(WDContexteMath.class).getVariable(nom, true);

		final boolean isValid = matrice.isValidValue(valeur, indexLigne, indexColonne);
		if (isValid) {
			return isValid;
		}
		else {
			throw new MathException(matrice.getError());
		}
	}

	/**
	 * Retourne la valeur du determinant de la matrice.
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @return la valeur du determinant ou 0 en cas d'erreur
	 */
	public final static double getDeterminant(final String nom) {
		double determinant;
		final MathMatrix matrice = WDAppelContexte.getContexteByClass(WDContexteMath.class).getVariable(nom, true);
		try {
			determinant =  matrice.getDeterminant();
		}catch (final InvalidParameterException e) {
			WDErreurManager.signalError(e.getMessage());
			determinant =  0.0;
		}
		return determinant;
	}

	/**
	 * Retourne le libelle d'une colonne de la matrice
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @param indiceColonne
	 *            l'index de la colonne
	 * @param nouveauSens
	 *            le nouveau sens de lecture de la colonne
	 * @return le libelle de la colonne, ou une chaine vide en cas d'erreur
	 */
	public final static String getColumnLabel(final String nom, final int indiceColonne, final String nouveauSens) {

		final MathMatrix matrice = WDAppelContexte.getContexteByClass(WDContexteMath.class).getVariable(nom, true);
		try {
			return matrice.getColumnLabel(indiceColonne-1, nouveauSens);
		}catch (final InvalidParameterException e) {
			WDErreurManager.signalError(e.getMessage());
			return "";
		}
	}

	/**
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @param indiceLigne
	 *            l'index de la ligne
	 * @return la chaine de la ligne
	 */
	public static final String getRowLabel(final String nom, final int indiceLigne, final String nouveauSens) {
		final MathMatrix matrice = WDAppelContexte.getContexteByClass(WDContexteMath.class).getVariable(nom, true);
		try {
			return matrice.getRowLabel(indiceLigne-1, nouveauSens);
		}catch (InvalidParameterException e) {
			WDErreurManager.signalError(e.getMessage());
			return "";
		}
	}

	/**
	 * Retourne la valeur d'une cellule d'une matrice
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @param indexLigne
	 *            l'index de la ligne de la cellule
	 * @param indexColonne
	 *            l'index de la colonne de la cellule
	 */
	public final static double getCell(final String nom, final int indexLigne, final int indexColonne) {
		final MathMatrix matrice = WDAppelContexte.getContexteByClass(WDContexteMath.class).getVariable(nom, true);
		try {
			return matrice.getCell(indexLigne-1, indexColonne-1);
		}
		catch (final ArrayIndexOutOfBoundsException e) {
			WDErreurManager.signalError(Messages.getMessage(errorMessages[2]));

			return  0.0;
		}

	}
	/**
	 * Retourne la taille de la matrice
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @return la taille d'une matrice
	 */
	public final static int getSize(final String nom) {
		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);
		return contexteMath.getVariable(nom, true).getSize();
	}

	/**
	 * Retourne le nombre de ligne de la matrice
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @return le nombre de ligne
	 */
	public final static int getRowCount(final String nom) {
		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);
		return contexteMath.getVariable(nom, true).getRowCount();


	}

	/**
	 * Retourne le nombre de colonnes de la matrice
	 * 
	 * @param nom
	 *            le nom de la matrice
	 * @return le nombre de colonnes
	 */
	public static final int getColumnCount(final String nom) {
		return WDAppelContexte.getContexteByClass(WDContexteMath.class).getVariable(nom, true).getColumnCount();
	}

	/**
	 * Multiplie deux matrices
	 * 
	 * @param matrice1
	 *            la premiere matrice
	 * @param matrice2
	 *            la deuxieme matrice
	 * @param nouvelleMatrice
	 *            le nom de la "matrice resultat"
	 *
	 * @throws MathException
	 *             si la multiplication echoue
	 */
	public final static boolean multiplyMatrices(final String matrice1, final String matrice2, final String nouvelleMatrice) throws MathException {
		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);

		final MathMatrix mat1 = contexteMath.getVariable(matrice1, true);
		final MathMatrix mat2 = contexteMath.getVariable(matrice2, true);

		try {
			final double[][] resultat = mat1.multiply(mat2);
			if (resultat == null) {
				throw new MathException(mat1.getError());
			}
			else {
				final MathMatrix matrice = new MathMatrix(nouvelleMatrice, mat1.getRowCount(), mat2.getColumnCount(), resultat);
				contexteMath.addVariable(matrice);
			}
		}
		catch (final InvalidParameterException e) {
			WDErreurManager.signalError(e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Additionne deux matrices
	 * 
	 * @param matrice1
	 *            la premiere matrice
	 * @param matrice2
	 *            la deuxieme matrice
	 * @param nouvelleMatrice
	 *            le nom de la "matrice resultat"
	 **/
	public final static boolean addMatrices(final String matrice1, final String matrice2, final String nouvelleMatrice) throws MathException {
		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);

		final MathMatrix mat1 = contexteMath.getVariable(matrice1, true);
		final MathMatrix mat2 = contexteMath.getVariable(matrice2, true);
		final double[][] operandes;
		try {
			operandes = mat1.add(mat2);

			if (operandes == null) {
				throw new MathException(mat1.getError());
			}
			else {
				final MathMatrix matrice = new MathMatrix(nouvelleMatrice, mat1.getRowCount(), mat1.getColumnCount(), operandes);
				contexteMath.addVariable(matrice);
			}
		}
		catch (final InvalidParameterException e) {
			WDErreurManager.signalError(e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Ecrit les valeurs de la matrice transposee dans une autre matrice
	 * 
	 * @param nom
	 *            le nom de la matrice initiale
	 * @param nouvelleMatrice
	 *            : le nom de la "nouvelle matrice"
	 * @return true si operation reussit
	 * @throws MathException
	 *             si l'operation echoue
	 */
	public final static boolean transposeMatrix(final String nom, final String nouvelleMatrice) throws MathException {
		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);
		final MathMatrix matrice = contexteMath.getVariable(nom, true);

		try {
			if (nom.equalsIgnoreCase(nouvelleMatrice)) {
				WDErreurManager.signalError(Messages.getMessage(errorMessages[0]));
				return false;
			}
		}
		catch (final InvalidParameterException e) {
			throw e;
		}

		try {
			final double[][] operandes = matrice.transpose();

			if (operandes == null) {
				throw new MathException(matrice.getError());
			}

			else {
				contexteMath.addVariable(new MathMatrix(nouvelleMatrice, matrice.getColumnCount(), matrice.getRowCount(), operandes));
			}
		}
		catch (final InvalidParameterException e) {
			WDErreurManager.signalError(e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Ecrit les valeurs de la matrice inversee dans une matrice
	 *
	 * @param nom
	 *            le nom de la matrice initiale
	 * @param nouvelleMatrice
	 *            le nom de la "nouvelle matrice"
	 * @return true si l'ecriture des valeurs reussit
	 * @throws MathException
	 *             si l'operation echoue
	 */
	public static boolean inverseMatrix(final String nom, final String nouvelleMatrice) throws MathException {
		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);
		final MathMatrix matrice = contexteMath.getVariable(nom, true);

		try {
			if (nom.equalsIgnoreCase(nouvelleMatrice)) {
				WDErreurManager.signalError(Messages.getMessage(errorMessages[0]));
				return false;
			}

		}
		catch (final InvalidParameterException e) {
			throw e;
		}

		try {
			final double[][] operandes = matrice.inverse();

			if (operandes == null) {
				throw new MathException(matrice.getError());
			}
			else {
				contexteMath.addVariable(new MathMatrix(nouvelleMatrice, matrice.getColumnCount(), matrice.getRowCount(), operandes));
			}
		}

		catch (final InvalidParameterException e) {
			WDErreurManager.signalError(e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Ajoute la copie d'une matrice dans le contexte
	 * 
	 * @param nom
	 *            le nom de la matrice a copier
	 * @param nouveauNom
	 *            le nom de la copie de la matrice
	 * @return true si l'ecriture des valeurs reussit
	 */
	public final static boolean cloneMatrix(final String nom, final String nouveauNom) {
		final WDContexteMath contexteMath = WDAppelContexte.getContexteByClass(WDContexteMath.class);
		final MathMatrix matrice = contexteMath.getVariable(nom, true);
		try {
			final MathMatrix clone = matrice.cloneAs(nouveauNom);
			if (clone != null) {
				contexteMath.addVariable(clone);
				return true;
			}
		}
		catch (final CloneNotSupportedException e) {
			DebugAsserts.logError(errorMessages[1], e);
		}
		return false;
	}

	private static String xorDecode(final char value[]) {
		for (int i = 0, c = value.length; c > i; i++) {
			final int mod = i % 5;
			value[i] ^= (mod == 0 ? 18 : mod == 1 ? 50 : mod == 2 ? 42 : mod == 3 ? 16 : 127);
		}
		return new String(value).intern();
	}

	private static char[] toXorChars(final String value) {
		final char result[] = value.toCharArray();
		if (result.length == 1)
			result[0] ^= 0x7F;
		return result;
	}
}
