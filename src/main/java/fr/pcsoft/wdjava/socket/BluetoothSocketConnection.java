/*
 * Wraps a client-side Bluetooth socket as a Connection2, either one handed in or one opened by
 * BluetoothManager2 to an address and service. Data flows through the socket's streams, which
 * openInput and openOutput create on first use and cache in the inherited fields. setTimeout does
 * nothing here, so receive adds its own polling wait on top of the parent receive. awaitData and
 * readReply always throw.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothError;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothManager2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class BluetoothSocketConnection extends
		Connection2
{
	/**
	 * Index 0 is thrown when there is no socket and by awaitData and readReply. Index 1 is thrown
	 * when the receive wait runs out.
	 */
	private static final String messages[] = {
			decode(prepare("")),
			decode(prepare("")) };

	private android.bluetooth.BluetoothSocket	socket	= null;

	/**
	 * Same per-index XOR scheme as the other connection classes, with this class's own five keys.
	 */
	private static String decode(char data[])
	{
		for (int i = 0,l=data.length; l>i; i++)
		{
			switch (i % 5)
			{
				case 0:
					data[i] = (char) (data[i] ^ 125);
					break;
				case 1:
					data[i] = (char) (data[i] ^ 53);
					break;
				case 2:
					data[i] = (char) (data[i] ^ 46);
					break;
				case 3:
					data[i] = (char) (data[i] ^ 25);
					break;
				default:
					data[i] = (char) (data[i] ^ 82);
			}
		}
		return new String(data).intern();
	}

	private static char[] prepare(String data)
	{
		char content[] = data.toCharArray();
		if (content.length == 1)
			content[0] ^= 82;
		return content;
	}

	@Override
	public void setTimeout(int timeout) throws SocketException
	{

	}

	@Override
	public byte[] receive(int timeout, int type) throws IOException
	{
		// isConnected only checks that a socket is held, so this fails only when none was given or
		// opened.
		if (!isConnected())
			throw new SocketException(Messages.getMessage(messages[0]));
		// Gestion d'un délai d'attente de réception de données :

		if (timeout > 0)
		{
			// On attend que des donnnées soient reçues jusqu'à atteindre
			// le délai d'attente défini :

			boolean timeoutGiven = false;
			// With a positive timeout in ms, polls available() until bytes arrive or more than
			// timeout ms have passed, sleeping min(50, timeout) between checks. For example, a
			// timeout of 120 checks about every 50 ms and gives up at the first check past 120 ms.
			// Interrupts are ignored.
			InputStream input = openInput();
			long startTime = System.currentTimeMillis();
			for (;;)
			{
				if (input.available() != 0)
					break;
				else if (timeoutGiven = ((System.currentTimeMillis() - startTime) > timeout))
					break;
				try
				{
					Thread.sleep(Math.min(50, timeout));
				}
				catch (InterruptedException _ex)
				{ }
			}
			// On gère le cas ou une erreur de délai d'attente est atteinte :
			if (timeoutGiven)
				throw new IOException(Messages.getMessage(messages[1]));

		}
		// Reached once data is available, or at once when timeout is 0 or negative. The parent
		// read then decides how long to block.
		return super.receive(timeout, type);
	}

	@Override
	public int available()
	{
		return 0;
	}

	@Override
	public String readLine()
	{
		return socket != null ? socket.getRemoteDevice().getAddress() : "";
	}

	/**
	 * Uses an already connected socket as is. Passing null gives a connection that reports not
	 * connected.
	 */
	public BluetoothSocketConnection(android.bluetooth.BluetoothSocket bluetoothSocket)
	{
		socket = bluetoothSocket;
	}


	@Override
	public boolean isConnected() throws IOException
	{
		return socket != null;
	}

	@Override
	public synchronized void closeStreams() throws IOException
	{

		super.closeStreams();
		// On ferme tous les flux

		if (socket != null)
		{
			// Unlike the server class, a close failure here propagates to the caller.
			socket.close();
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
	public boolean hasData() throws IOException
	{

		// Always returns true without looking at the stream.
		return true;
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

	/**
	 * Connection failures from connectSocket propagate as BluetoothError or IOException, so no
	 * instance is left half built.
	 */
	public BluetoothSocketConnection(String address, String serviceUUID, int dh)
		throws BluetoothError, IOException
	{
		socket = BluetoothManager2.getInstance().connectSocket(address, serviceUUID);
	}

	@Override
	public boolean awaitData(int timeout) throws IOException
	{
		throw new SocketException(Messages.getMessage(messages[0]));
	}

	@Override
	public TcpSocketConnection readReply() throws IOException
	{
		throw new SocketException(Messages.getMessage(messages[0]));
	}

}
