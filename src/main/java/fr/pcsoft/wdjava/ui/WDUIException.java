/*
 * Checked exception for failed UI operations, carrying a message and, optionally, an appended
 * detail.
 */
package fr.pcsoft.wdjava.ui;

/**
 * Erreur d'une opération graphique (lecture ou écriture d'une image...).
 */
public class WDUIException extends Exception
{
	public WDUIException(String message)
	{
		super(message);
	}

	/**
	 * @param detail cause détaillée (message de l'erreur système), ajoutée au message
	 */
	public WDUIException(String message, String detail)
	{
		// A null detail leaves the message as it is; otherwise the detail follows the message
		// after a line break.
		super(detail == null ? message : message + "\n" + detail);
	}
}
