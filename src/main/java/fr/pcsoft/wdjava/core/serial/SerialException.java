/*
 * Checked exception carrying only a message, raised when serialized data cannot be read or
 * written.
 */
package fr.pcsoft.wdjava.core.serial;

/**
 * Erreur de sérialisation ou de désérialisation.
 */
public class SerialException extends Exception {
	public SerialException(final String pstrMessage) {
		super(pstrMessage);
	}
}
