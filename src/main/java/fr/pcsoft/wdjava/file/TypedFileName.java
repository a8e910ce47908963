/*
 * File error carrying an integer code that getErrorCode and getCode both return. The message-only
 * and message-with-detail constructors set the code to 0, while the code constructor passes no
 * detail.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Erreur sur un fichier ou un répertoire (introuvable, illisible, impossible à créer...), avec son code d'erreur.
 */
public class TypedFileName extends FrameworkException {

	/** Code de l'erreur (0 si aucun). */
	private final int code;

	public TypedFileName(final String pstrMessage) {
		this(pstrMessage, (String) null);
	}

	public TypedFileName(final String pstrMessage, final String pstrDetail) {
		super(pstrMessage, pstrDetail);
		code = 0;
	}

	public TypedFileName(final int pnCode, final String pstrMessage) {
		super(pstrMessage);
		code = pnCode;
	}

	public int getErrorCode() {
		return code;
	}

	@Override
	public int getCode() {
		return code;
	}
}
