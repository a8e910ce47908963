/*
 * Wraps a bound TCP ServerSocket in the Connection2 interface, mapping its members onto server
 * notions: readReply accepts a client, awaitData waits for one with a timeout, readLine gives the
 * bound address, available the local port and hasData whether the socket is open. A connection
 * accepted by awaitData is held in pending and handed out by the next readReply, so both methods
 * use that field under the object's lock.
 */
package fr.pcsoft.wdjava.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Socket serveur TCP : attend les connexions des clients sur un port ; chaque connexion acceptée devient une
 * {@link TcpSocketConnection} (voir {@link SocketManager#createSession(String)}).
 */
public class CharacteristicRequest extends
		Connection2
{
	private ServerSocket	serverSocket	= null;
	private String			address			= "";
	/**
	 * Connexion déjà acceptée par {@link #awaitData(int)}, rendue par le prochain {@link #readReply()}.
	 */
	private Socket			pending			= null;

	public CharacteristicRequest(int port, String address) throws IOException
	{
		this.address = address;
		serverSocket = new ServerSocket();
		// Address reuse only applies if set before bind, which is why the socket is created
		// unbound.
		serverSocket.setReuseAddress(SocketManager.cacheEnabled);
		serverSocket.bind(new java.net.InetSocketAddress(address, port));
	}

	@Override
	public synchronized TcpSocketConnection readReply() throws IOException
	{
		Socket socket = pending;
		pending = null;
		if (socket == null) {
			// Blocks with the timeout last given to setTimeout; awaitData leaves it at 0, which
			// means no limit.
			socket = serverSocket.accept();
		}
		return new TcpSocketConnection(socket);
	}

	@Override
	public void setTimeout(int timeout) throws SocketException
	{
		if (serverSocket != null) {
			serverSocket.setSoTimeout(timeout);
		}
	}

	@Override
	public synchronized boolean awaitData(int timeout) throws IOException
	{
		if (pending == null) {
			setTimeout(timeout);
			try {
				pending = serverSocket.accept();
			}
			catch (SocketTimeoutException e) {
				return false;
			}
			finally {
				// Restoring 0 in finally keeps the wait's timeout from applying to later accept
				// calls, whether the wait succeeded or timed out.
				setTimeout(0);
			}
		}
		return true;
	}

	@Override
	public String readLine()
	{
		return address;
	}

	@Override
	public OutputStream openOutput() throws IOException
	{
		return null;
	}

	@Override
	public int available()
	{
		// Gives the port actually bound, so binding to port 0 reports the port the system chose;
		// -1 once reset has dropped the socket.
		return serverSocket != null ? serverSocket.getLocalPort() : -1;
	}

	@Override
	public boolean hasData() throws IOException
	{
		return serverSocket != null && !serverSocket.isClosed();
	}

	@Override
	public InputStream openInput() throws IOException
	{
		return null;
	}

	@Override
	public boolean isConnected() throws IOException
	{
		return serverSocket != null;
	}

	@Override
	public synchronized void closeStreams() throws IOException
	{
		super.closeStreams();
		if (pending != null) {
			pending.close();
			pending = null;
		}
		if (serverSocket != null) {
			serverSocket.close();
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		// Drops the reference without closing the socket; closing is done by closeStreams.
		serverSocket = null;
	}
}
