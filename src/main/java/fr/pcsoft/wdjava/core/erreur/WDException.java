/*
 * Unchecked WL error that carries an integer code and a detail string beside the message; both
 * texts are normalised in the constructor, so they are never null afterwards.
 */
package fr.pcsoft.wdjava.core.erreur;

/**
 * Erreur WL levée par le framework (voir {@link WDErreurManager}).
 * <p>
 * Elle porte le code de l'erreur, son message et son détail. Le code WL l'attrape par <code>catch (WDException e)</code>.
 * </p>
 */
public class WDException extends RuntimeException {
	/**
	 * Le code de l'erreur (0 si aucun).
	 */
	private final int code;
	/**
	 * Le détail de l'erreur.
	 */
	private final String detail;

	/**
	 * Construit une erreur avec un message.
	 *
	 * @param pstrMessage Le message de l'erreur
	 */
	public WDException(final String pstrMessage) {
		// Message-only errors get code 0, the same code WDErrorHandler gives to wrapped Java
		// exceptions.
		this(0, pstrMessage, "");
	}

	/**
	 * Construit une erreur avec son code, son message et son détail.
	 *
	 * @param pnCode Le code de l'erreur
	 * @param pstrMessage Le message de l'erreur
	 * @param pstrDetail Le détail de l'erreur
	 */
	public WDException(final int pnCode, final String pstrMessage, final String pstrDetail) {
		// The super call must come first, so the null check on the message is done inline.
		super(pstrMessage != null ? pstrMessage : "");
		code = pnCode;
		detail = pstrDetail != null ? pstrDetail : "";
	}

	/**
	 * @return Le code de l'erreur
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return Le détail de l'erreur, ou une chaine vide
	 */
	public String getDetail() {
		return detail;
	}
}
