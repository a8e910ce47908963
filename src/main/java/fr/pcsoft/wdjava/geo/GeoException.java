package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Exception s'met en place lors d'erreur de géolocalisation.
 */
public class GeoException extends FrameworkException {
	private int	nCode = 0;

	/**
	 * Constructeur.
	 *
	 * @param nCode Code de l'erreur.
	 * @param strMsg Message de l'erreur.
	 */
	public GeoException(int nCode,String strMsg) {
		super(strMsg);
		this.nCode = nCode;
	}

	/**
	 * Constructeur.
	 *
	 * @param strMsg Message de l'erreur.
	 */
	public GeoException(String strMsg) {
		super(strMsg);
	}

	public GeoException(String strMsg,String codeMsgWL) {
		super(strMsg,codeMsgWL);
	}

	/**
	 * Obtenir le code de l'erreur.
	 * @return Code associé à l'erreur.
	 */
	@Override
	public int getCode() {
		return this.nCode;
	}

	/**
	 * Résultat de l'opération qui a échoué.
	 * @return faux : l'opération n'a pas abouti.
	 */
	public boolean getResult() {
		return false;
	}
}
