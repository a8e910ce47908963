/*
 * Exception SocketManager throws when a socket operation fails, holding a message and optional
 * detail text.
 */
package fr.pcsoft.wdjava.socket;

public class ConnectionException extends fr.pcsoft.wdjava.core.error.FrameworkException {

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String message, String commentaire) {
		super(message, commentaire);
	}

}
