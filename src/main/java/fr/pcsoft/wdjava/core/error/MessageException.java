/*
 * Carries only a message; a null message becomes empty through FrameworkException.
 */
package fr.pcsoft.wdjava.core.error;

public class MessageException extends FrameworkException {
	public MessageException(final String pMessage) {
		super(pMessage);
	}
}
