/*
 * Wraps a DatagramSocket bound to a local address and port as a Connection2 that exchanges whole
 * packets. receive takes one datagram, trims it to its real length and records the sender's
 * address and port, which readLine and available then return. sendWithTerminator sends one
 * datagram to a given host. Stream-style calls such as write, hasData, awaitData, readReply and
 * setMode report an error instead, and openInput and openOutput return null. closeStreams closes
 * the socket and clears the recorded sender.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class UdpSocketConnection extends
		Connection2
{
	/**
	 * Index 0 is reported by the unsupported operations and index 1 is thrown with no socket.
	 * Index 2 is thrown for an oversized packet, and index 3 is reported by write.
	 */
	private static final String messages[] = {
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")) };
	/**
	 * Upper bound, in bytes, for both the receive buffer and an outgoing packet.
	 * DatagramSocket.receive truncates any longer datagram to this size.
	 */
	private static final int	MAX_PACKET_SIZE	= 65000;
	private java.net.DatagramSocket			socket		= null;
	private int	port	= 0;
	private String			address			= "";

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
					data[i] = (char) (data[i] ^ 67);
					break;
				case 1:
					data[i] = (char) (data[i] ^ 102);
					break;
				case 2:
					data[i] = (char) (data[i] ^ 125);
					break;
				case 3:
					data[i] = (char) (data[i] ^ 6);
					break;
				default:
					data[i] = (char) (data[i] ^ 113);
			}
		}
		return new String(data).intern();
	}

	private static char[] prepare(String data)
	{
		char content[] = data.toCharArray();
		if (content.length == 1)
			content[0] ^= 113;
		return content;
	}

	@Override
	public void setMode(int mode)
	{
		WDErreurManager.reportError(Messages.getMessage(messages[0]));
	}

	@Override
	public void setTimeout(int timeout) throws SocketException
	{
		if (socket != null)
		{
			socket.setSoTimeout(timeout);
		}
	}

	@Override
	public byte[] receive(int timeout, int type) throws IOException
	{
		// With 0 the receive blocks until a datagram arrives. A positive timeout that expires
		// makes socket.receive throw SocketTimeoutException.
		setTimeout(timeout);
		try
		{
			if (isConnected()) {
				// A new buffer is made for each call, so returned arrays are never shared between
				// calls.
				byte[] packet = new byte[MAX_PACKET_SIZE];

				java.net.DatagramPacket dp = new java.net.DatagramPacket(packet, packet.length);
				socket.receive(dp);
				int psize = dp.getLength();
				// On réduit le tableau d'origine afin d'avoir que le contenu important
				if (psize < packet.length) {
					byte[] tmp = new byte[psize];
					System.arraycopy(dp.getData(),0,tmp,0,psize);
					packet = tmp;
				} else {
					packet = dp.getData();
				}
				// Overwritten on every packet, so readLine and available always describe the
				// latest sender.
				address = dp.getAddress().getHostAddress();
				port = dp.getPort();
				return packet;
			}
			// Reached only when there is no socket.
			throw new SocketException(Messages.getMessage(messages[1]));
		}
		finally {
			// On revient au mode sans timeout si l'on a défini un timeout lors de l'appel initial
			if (timeout > 0) {
				// Puts the socket back to unlimited blocking after a timed call, even when receive
				// threw. A call with timeout 0 leaves the setting untouched.
				setTimeout(0);
			}
		}
	}

	@Override
	public int available()
	{
		// Sender port of the last datagram, which is 0 before any arrives and after closeStreams.
		return port;
	}

	public UdpSocketConnection(int port, String address) throws IOException
	{
		java.net.InetSocketAddress worker = new java.net.InetSocketAddress(address, port);
		// Both kinds of socket bind in the constructor, so a port already in use throws here.
		if (SocketManager.cacheEnabled) {
			this.socket = new java.net.MulticastSocket(worker);
		} else {
			this.socket = new java.net.DatagramSocket(worker);
		}
	}

	@Override
	public void reset()
	{

		super.reset();
		socket = null;
		// Here address becomes null, whereas closeStreams sets it to an empty string, so readLine
		// after reset returns null.
		address = null;
	}

	@Override
	public boolean isConnected() throws IOException
	{
		return socket != null;
	}

	@Override
	public void write(byte data[]) throws IOException
	{
		WDErreurManager.reportError(Messages.getMessage(messages[3]));
	}

	@Override
	public void sendWithTerminator(byte data[], String address, int port) throws IOException
	{
		if (isConnected()) {
			// Packets of up to 65000 bytes are sent, and a larger one throws index 2 before
			// anything is sent. The host name is resolved on every call through
			// InetAddress.getByName.
			if (data.length <= MAX_PACKET_SIZE) {
				java.net.DatagramPacket packet = new java.net.DatagramPacket(data, data.length, java.net.InetAddress.getByName(address), port);
				socket.send(packet);
			} else {
				throw new SocketException(Messages.getMessage(messages[2]));
			}
		} else {
			throw new SocketException(Messages.getMessage(messages[1]));
		}
	}

	@Override
	public synchronized void closeStreams() throws IOException
	{

		super.closeStreams();
		// On ferme tous les flux

		if (socket != null)
		{
			socket.close();
		}
		// Clears the recorded sender, so readLine then gives an empty string and available gives
		// 0.
		address = "";
		port = 0;
	}

	@Override
	public boolean hasData() throws IOException
	{
		WDErreurManager.reportError(Messages.getMessage(messages[0]));
		return false;
	}

	@Override
	public OutputStream openOutput() throws SocketException
	{
		// This class has no stream access, so callers get null from both open methods.
		return null;
	}

	@Override
	public InputStream openInput() throws SocketException
	{
		return null;
	}

	@Override
	public boolean awaitData(int timeout) throws IOException
	{
		WDErreurManager.reportError(Messages.getMessage(messages[0]));
		return false;
	}

	@Override
	public TcpSocketConnection readReply() throws IOException
	{
		WDErreurManager.reportError(Messages.getMessage(messages[0]));
		return null;
	}

	@Override
	public String readLine()
	{
		return address;
	}
}
