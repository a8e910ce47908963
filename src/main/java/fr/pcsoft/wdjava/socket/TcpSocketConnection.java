/*
 * Wraps a java.net.Socket as a Connection2. The socket is either one already connected, such as
 * one returned by accept, or one this class opens itself to an address and port. Stream access is
 * created on first use and cached in the inherited input and output fields. closeStreams closes
 * those fields before the socket. Socket options are taken from SocketManager flags just before
 * connecting, and awaitData and readReply always throw.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class TcpSocketConnection extends
		Connection2
{
	/**
	 * Index 0 is the host used when the constructor receives an empty address. Index 1 is thrown
	 * by awaitData and readReply.
	 */
	private static final String messages[] = {
			decode(prepare("")),
			decode(prepare("")) };
	private java.net.Socket		socket		= null;


	/**
	 * Same per-index XOR scheme, keyed by index modulo 5 with this class's five keys.
	 */
	private static String decode(char data[])
	{
		for (int i = 0,l=data.length; l>i; i++)
		{
			switch (i % 5)
			{
				case 0:
					data[i] = (char) (data[i] ^ 44);
					break;
				case 1:
					data[i] = (char) (data[i] ^ 46);
					break;
				case 2:
					data[i] = (char) (data[i] ^ 76);
					break;
				case 3:
					data[i] = (char) (data[i] ^ 63);
					break;
				default:
					data[i] = (char) (data[i] ^ 78);
			}
		}
		return new String(data).intern();
	}

	private static char[] prepare(String data)
	{
		char content[] = data.toCharArray();
		if (content.length == 1)
			content[0] ^= 78;
		return content;
	}

	@Override
	public int available()
	{
		// Gives the remote port of the socket, or -1 when there is none.
		return socket != null ? socket.getPort() : -1;
	}

	public TcpSocketConnection(java.net.Socket connected) {
		socket = connected;
	}

	@Override
	public boolean awaitData(int timeout) throws IOException
	{
		throw new SocketException(Messages.getMessage(messages[1]));
	}

	@Override
	public void setTimeout(int timeout) throws SocketException {
		if (socket != null) {
			// Read timeout in ms, where 0 means block without limit, as Socket.setSoTimeout
			// defines it.
			socket.setSoTimeout(timeout);
		}
	}

	@Override
	public InputStream openInput() throws IOException
	{
		if (input == null) {
			if (socket != null) {
				input = socket.getInputStream();
			}
		}
		return input;
	}

	@Override
	public OutputStream openOutput() throws IOException
	{

		if (output == null) {
			if (socket != null) {
				output = socket.getOutputStream();
			}
		}
		return output;
	}

	public TcpSocketConnection(int port, String address, int timeout)
		throws IOException
	{

		// Adresse par défaut si aucune n'est fournie
		if (address.equals(""))
			address = messages[0];
		// Address reuse follows SocketManager.cacheEnabled and TCP_NODELAY follows
		// SocketManager.persistent. Both are set before connect so that they apply to this
		// connection.
		socket = new java.net.Socket();
		socket.setReuseAddress(SocketManager.cacheEnabled);
		socket.setTcpNoDelay(SocketManager.persistent);
		java.net.InetSocketAddress worker = new java.net.InetSocketAddress(address, port);
		// Waits at most timeout ms, with 0 meaning no limit. A refusal or an elapsed timeout
		// throws from the constructor.
		socket.connect(worker, timeout);
	}

	@Override
	public String readLine()
	{
		// Text IP address of the remote host, or an empty string with no socket.
		return socket != null ? socket.getInetAddress().getHostAddress() : "";
	}

	@Override
	public void reset()
	{

		super.reset();
		// Drops the reference without closing the socket, so closing is left to closeStreams.
		socket = null;
	}

	@Override
	public synchronized void closeStreams() throws IOException
	{

		super.closeStreams();
		// On ferme tous les flux

		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public boolean isConnected() throws IOException
	{

		return socket != null;
	}

	@Override
	public TcpSocketConnection readReply() throws IOException
	{
		throw new SocketException(Messages.getMessage(messages[1]));
	}

	@Override
	public boolean hasData() throws IOException
	{

		return true;
	}
}
