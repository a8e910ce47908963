package fr.pcsoft.wdjava.core.error;

/**
 * Exception portant un code d'erreur.
 *
 *
 */
public class CodeException extends FrameworkException {
	/**
	 * Le code de l'exception
	 */
	private int	code	= 0;

	/**
	 * Crée une erreur avec un message
	 *
	 * @param pMessage
	 *           Le message de l'erreur
	 */
	public CodeException(final String pMessage) {
		super(pMessage);
	}

	@Override
	public int getCode() {
		return code;
	}

	/**
	 * Construit une exception de code 0 avec un message vide
	 */
	public CodeException() {
		super("");
	}

	/**
	 * Construit une erreur avec un message et un détail.
	 *
	 * @param pText
	 *           Le message retourné pour cette exception
	 * @param pDetail
	 *           Le détail de cette exception
	 *
	 */
	public CodeException(final String pText, final String pDetail) {
		super(pText, pDetail);
	}

	public CodeException(final String pText, final int pCode) {
		super(pText);
		code = pCode;
	}

}
