/*
 * Listens for a single incoming Bluetooth connection on a service and presents the accepted socket
 * as a Connection2. The constructor opens a listening server socket through BluetoothManager2.
 * isConnected blocks in accept until a client arrives, and only after it has stored that socket do
 * openInput and openOutput return streams. setTimeout only records the delay that accept will use.
 * hasData, awaitData and readReply report an error through WDErreurManager instead of doing any
 * work.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothError;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothManager2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class BluetoothServerConnection extends
		Connection2
{
	/**
	 * Decoded once at class load and reported by every operation this class does not support.
	 */
	private static final String message = decode(prepare(""));

	private android.bluetooth.BluetoothServerSocket	serverSocket	= null;
	private android.bluetooth.BluetoothSocket		socket			= null;
	/**
	 * Delay handed to accept. Zero or a negative value is turned into -1 there, which means wait
	 * without limit.
	 */
	private int										timeout			= 0;

	/**
	 * Rebuilds a string by XOR-ing each char in place with one of five keys, chosen by its index
	 * modulo 5 (index 7 uses the case 2 key), then interns the result.
	 */
	private static String decode(char data[])
	{
		for (int i = 0,l=data.length; l>i; i++)
		{
			switch (i % 5)
			{
				case 0:
					data[i] = (char) (data[i] ^ 111);
					break;
				case 1:
					data[i] = (char) (data[i] ^ 77);
					break;
				case 2:
					data[i] = (char) (data[i] ^ 122);
					break;
				case 3:
					data[i] = (char) (data[i] ^ 15);
					break;
				default:
					data[i] = (char) (data[i] ^ 1);
			}
		}
		return new String(data).intern();
	}

	/**
	 * A one-char input is XOR-ed with 1 here before decode runs on it.
	 */
	private static char[] prepare(String data)
	{
		char content[] = data.toCharArray();
		if (content.length == 1)
			content[0] ^= 1;
		return content;
	}

	@Override
	public void setTimeout(int timeout) throws SocketException
	{
		this.timeout = timeout;
	}

	@Override
	public int available()
	{
		return 0;
	}

	public BluetoothServerConnection(String address, String serviceUUID)
		throws BluetoothError, IOException
	{
		// If listening fails, BluetoothError or IOException propagates, so a constructed instance
		// always holds a server socket.
		serverSocket = BluetoothManager2.getInstance().listen(address, serviceUUID);
	}

	@Override
	public String readLine()
	{
		// Gives the remote device's address once a client has been accepted, and an empty string
		// before that.
		return socket != null ? socket.getRemoteDevice().getAddress() : "";
	}

	@Override
	public boolean isConnected() throws IOException
	{
		// Attente d'une connexion entrante (sans limite si aucun délai n'est défini)
		if (socket == null && serverSocket != null)
		{
			// Blocks here. Once a socket is stored, later calls return true at once without
			// accepting again.
			socket = serverSocket.accept(timeout>0?timeout:-1);
		}
		return socket != null;
	}

	@Override
	public synchronized void closeStreams() throws IOException
	{

		// The parent streams are closed first. Each socket close failure is swallowed so that the
		// other close still runs.
		super.closeStreams();
		// On ferme tous les flux

		if (serverSocket != null)
		{
			try
			{
				serverSocket.close();
			}
			catch (IOException _ex)
			{ }
		}
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException _ex)
			{ }
		}
	}

	@Override
	public synchronized boolean hasData() throws IOException
	{
		WDErreurManager.reportError(Messages.getMessage(message));
		return false;
	}

	@Override
	public InputStream openInput() throws IOException
	{

		// Created on first call and cached in the inherited field. It stays null until isConnected
		// has accepted a client.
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

	@Override
	public synchronized TcpSocketConnection readReply() throws IOException
	{
		WDErreurManager.reportError(Messages.getMessage(message));
		return null;
	}

	@Override
	public synchronized boolean awaitData(int timeout) throws IOException
	{
		WDErreurManager.reportError(Messages.getMessage(message));
		return false;
	}
}
