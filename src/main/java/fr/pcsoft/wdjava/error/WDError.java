/*
 * Unchecked error carrying a message plus a detail and a text, both normalised so they are never
 * null. The one-argument constructor leaves detail and text empty, and getDetail and getText
 * return the stored values unchanged.
 */
package fr.pcsoft.wdjava.error;

/**
 * Erreur d'un traitement de texte ou de jeu de caractères : son message et son détail sont rendus au code WL par
 * l'appel en cours, qui rend alors le texte de l'erreur ({@link #getText()}).
 */
public class WDError extends RuntimeException {
	/**
	 * Le détail de l'erreur.
	 */
	private final String detail;
	/**
	 * Le texte rendu par le traitement en échec.
	 */
	private final String texte;

	public WDError(final String pstrMessage) {
		this(pstrMessage, "", "");
	}

	public WDError(final String pstrMessage, final String pstrDetail, final String pstrTexte) {
		super(pstrMessage);
		detail = pstrDetail != null ? pstrDetail : "";
		texte = pstrTexte != null ? pstrTexte : "";
	}

	public String getDetail() {
		return detail;
	}

	public String getText() {
		return texte;
	}
}
