/*
 * Non-fatal WL error that, besides the code, message and detail kept by WDException, can carry a
 * return value set after construction; getErrorCode reads the inherited code unchanged.
 */
package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Erreur non fatale d'un appel de fonction.
 * <p>
 * Elle est mémorisée dans le contexte d'appel et confiée au traitement d'erreur en place ({@link GestionnaireErreur}).
 * Lorsque ce traitement la relance, elle peut porter la valeur que doit rendre le traitement interrompu.
 * </p>
 */
public class WDErreurNonFatale extends WDException {
	/**
	 * La valeur de retour du traitement interrompu par l'erreur.
	 */
	private WDObjet valeur = null;

	/**
	 * Construit une erreur non fatale avec son code, son message et son détail.
	 *
	 * @param pnCode Le code de l'erreur
	 * @param pstrMessage Le message de l'erreur
	 * @param pstrDetail Le détail de l'erreur
	 */
	public WDErreurNonFatale(final int pnCode, final String pstrMessage, final String pstrDetail) {
		// WDException turns a null message or detail into an empty string, so neither getMessage
		// nor the detail ever returns null here.
		super(pnCode, pstrMessage, pstrDetail);
	}

	/**
	 * @return Le code de l'erreur
	 */
	public int getErrorCode() {
		return getCode();
	}

	/**
	 * Fixe la valeur que rend le traitement interrompu par l'erreur.
	 *
	 * @param pValeur La valeur de retour
	 */
	public void setValeur(final WDObjet pValeur) {
		// The reference is stored as given, and null is accepted, which is the same state
		// getValeur reports before any call.
		valeur = pValeur;
	}

	/**
	 * @return La valeur que rend le traitement interrompu par l'erreur, ou null
	 */
	public WDObjet getValeur() {
		return valeur;
	}
}
