package fr.pcsoft.wdjava.core.error;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Classe de base abstraite des exceptions du framework.
 */
public abstract class FrameworkException extends Exception {
	private String	detail	= null;

	/**
	 * Construit une exception avec un message et une chaine décrivant son contexte
	 * @param pMessage	Le message de cette exception
	 * @param pDetail	Les détails du contexte de cette exception
	 */
	public FrameworkException(String pMessage, String pDetail) {
		super(pMessage);
		detail = pDetail;
	}

	/**
	 * Construit une exception avec un message
	 * @param pMessage	Le message de cette exception
	 */
	public FrameworkException(String pMessage) {
		super(pMessage == null ? "" : pMessage);
	}

	/**
	 * Retourne le détail de cette exception
	 * @return Les détails de cette exception, ou une chaine vide
	 */
	public String getDetail() {
		return detail != null ? detail : "";
	}

	@Override
	public String toString() {
		return getMessage();
	}

	public int getCode() {
		return 0;
	}

	public int getStatus() {
		return 0;
	}

	public WDObjet getWdObject() {
		return null;
	}

	public boolean isHandled() {
		return false;
	}

	public boolean isBlocking() {
		return false;
	}

	public String getText() {
		return "";
	}

	public long getLongValue() {
		return 0l;
	}

	public double getDoubleValue() {
		return 0d;
	}

	public String getDisplayText() {
		return "";
	}

	// Autres noms employés par les appelants
	public int getErrorCode() {
		return getCode();
	}

	public String getDetails() {
		return getDetail();
	}

	public String getErrorDetail() {
		return getDetail();
	}

	public String getErrorMessage() {
		return getText();
	}

	public WDObjet getErrorInfo() {
		return getWdObject();
	}

	public boolean getReturnValue() {
		return getLongValue() != 0;
	}

}
