/*
 * Keeps a process-wide table of connections under caller-chosen names, with static operations that
 * look a connection up by name and delegate to it. open and openSocket validate the name and port,
 * then create and register a UDP, CharacteristicRequest or TCP connection. createSession registers
 * the connection returned by readReply under a generated name. Operations turn IOException into
 * ConnectionException, and the table methods are synchronized on the class. A listener added at
 * class initialization closes all streams when the application finishes.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;

public class SocketManager {
	private static final String[] messages = {
			/* 0 */decode(prepare("")),
			/* 1 */decode(prepare("")),
			/* 2 */decode(prepare("")),
			/* 3 */decode(prepare("")),
			/* 4 */decode(prepare("")),
			/* 5 */decode(prepare("")),
			/* 6 */decode(prepare("")),
			/* 7 */decode(prepare("")),
			/* 8 */decode(prepare("")),
			/* 9 */decode(prepare("")),
			/*10 */decode(prepare("")),
			/*11 */decode(prepare("")),
			/*12 */decode(prepare("")),
			/*13 */decode(prepare("")) };
	
	static {
		// Runs once at class initialization, so the shutdown listener exists from the first use of
		// SocketManager.
		ApplicationManager.getInstance().addListener(new ShutdownListener());
	}
	
	/**
	 * Maps names to Connection2 objects. register creates it lazily, so each reader checks for
	 * null first.
	 */
	private static HashMap connections = null;
	/**
	 * Returns the named connection, or null when it is missing. When errorIfNotFound is set, the
	 * missing name is first reported through WDErreurManager.
	 */
	private static final synchronized Connection2 getConnection(String socketName, boolean errorIfNotFound) {
		Connection2 connection = null;
		if (connections != null) {
			connection = (Connection2) connections.get(socketName);
			if (connection != null) {
				return connection;
			}
		}
		if (errorIfNotFound) {
			WDErreurManager.raiseError(Messages.getMessage(messages[11],socketName));
		}
		return connection;
	}

	/**
	 * Checks the name, the port range 1 to 65535 and that the name is not taken. It then builds a
	 * UdpSocketConnection, or a CharacteristicRequest when typeUdp is false. A construction
	 * IOException becomes a ConnectionException with the exception text as detail, plus a line
	 * naming port and host for an unknown host.
	 */
	public static final synchronized boolean open(String socketName, String host, int port, boolean typeUdp) throws ConnectionException {
		if (socketName == null || socketName.equals("")) {
			WDErreurManager.raiseError(Messages.getMessage(messages[5]));
		}
		if (port < 1 || port > 65535) {
			WDErreurManager.raiseError(Messages.getMessage(messages[3],String.valueOf(port)));
		}
		if (isRegistered(socketName)){
			WDErreurManager.raiseError(Messages.getMessage(messages[6],socketName));
		}
		try {
			Connection2 request;
			if (typeUdp) {
				request = new UdpSocketConnection(port, host);	
			} else {
				request = new CharacteristicRequest(port, host);
			}
			register(socketName, request);
			return true;
		}catch (IOException e) {
			String errorMessage = Messages.getMessage(messages[12],socketName);
			if (e instanceof UnknownHostException) {
				errorMessage += "\n" + Messages.getMessage(messages[13], String.valueOf(port), host);
			}
			throw new ConnectionException(errorMessage, e.getMessage());
		}
	}
	
	public static boolean cacheEnabled = true;
	
	public static boolean persistent = true;

	/**
	 * Replaces any connection already stored under the name. open and openSocket check
	 * isRegistered first, and createSession uses a freshly generated identifier.
	 */
	public static final synchronized void register(String socketName, Connection2 connection) {
		if (connections == null) {
			connections = new HashMap();
		}
		connections.put(socketName, connection);
	}
	
	/**
	 * Closes the streams of each registered connection but leaves the entries in the table.
	 * Failures are swallowed so one connection does not stop the rest.
	 */
	static final synchronized void closeAll() {
		if (connections != null) {
			Iterator it = connections.values().iterator();
			Connection2 connection;
			while (it.hasNext()) {
				connection = (Connection2) it.next();
				try {
					connection.closeStreams();
				}catch (Exception e) {
				}
			}
		}
	}
	
	public static final void sendWithTerminator(String name, byte[] data,String terminator,int sep) throws ConnectionException {
		Connection2 connection = getConnection(name, true);
		try {
			connection.sendWithTerminator(data, terminator,sep);
		}catch (IOException e) {
			throw new ConnectionException(Messages.getMessage(messages[10],name), e.getMessage());
		}
	}

	/**
	 * Writes one record framed by the connection's mode, as Connection2.write does.
	 */
	public static final void send(String name, byte[] data) throws ConnectionException {
		Connection2 connection = getConnection(name, true);
		try {
			connection.write(data);
		}catch (IOException e) {
			throw new ConnectionException(Messages.getMessage(messages[10]), e.getMessage());
		}
	}

	/**
	 * Same checks as open, but always creates a TcpSocketConnection, passing timeout to its
	 * constructor. An unknown host and other I/O failures get different messages.
	 */
	public static final boolean openSocket(String socketName, int remotePort, String remoteIP, int timeout) throws ConnectionException {
		if (socketName == null || socketName.equals("")) {
			WDErreurManager.raiseError(Messages.getMessage(messages[5]));
		}
		if (remotePort < 1 || remotePort > 65535) {
			WDErreurManager.raiseError(Messages.getMessage(messages[3],String.valueOf(remotePort)));
		}
		if (isRegistered(socketName)){
			WDErreurManager.raiseError(Messages.getMessage(messages[6],socketName));
		}
		try {
			Connection2 connection = new TcpSocketConnection(remotePort, remoteIP, timeout);
			register(socketName, connection);
			return true;
		}catch (IOException e) {
			String errorMessage;
			if (e instanceof UnknownHostException) {
				errorMessage = Messages.getMessage(messages[4]);
			}else {
				errorMessage = Messages.getMessage(messages[2]);
			}
			throw new ConnectionException(errorMessage, e.getMessage());
		}
	}
	
	/**
	 * Takes one reply from the named connection and registers it under a new 16-character
	 * identifier, which is returned as the session's name. A null reply raises a
	 * ConnectionException.
	 */
	public static final String createSession(String socketName) throws ConnectionException {
		Connection2 request;
		Connection2 connection = getConnection(socketName, true);
		try {
			if ((request = connection.readReply()) != null) {
				String sessionName = StringUtils.generateIdentifier(16);
				register(sessionName, request);
				return sessionName;
			}else {
				throw new ConnectionException(Messages.getMessage(messages[8],socketName));
			}
		}catch (IOException e) {
			throw new ConnectionException(Messages.getMessage(messages[9],socketName), e.getMessage());
		}
	}

	public static final byte[] receive(String name, boolean waitInfinite,
			int timeout, int maxLen) throws ConnectionException {
		// waitInfinite forces 0. Otherwise the sign is dropped, so -500 becomes 500.
		int timeoutBis = waitInfinite ? 0 : Math.abs(timeout);
		Connection2 connection = getConnection(name, true);
		try {
			// A timeout is not an error here. SocketTimeoutException, caught before the broader
			// IOException, makes the method return null.
			return connection.receive(timeoutBis,maxLen);
		}catch (SocketTimeoutException e) {
		}catch (IOException e) {
			throw new ConnectionException(Messages.getMessage(messages[0]), e.getMessage());
		}
		return null;
	}

	public static final boolean waitForData(String name, int timeout) throws ConnectionException {
		Connection2 connection = getConnection(name, true);
		try {
			// Negative timeouts are clamped to 0 before delegating.
			timeout = Math.max(0, timeout);
			return connection.awaitData(timeout);
		}catch (IOException e) {
			throw new ConnectionException(Messages.getMessage(messages[9],name), e.getMessage());
		}
	}

	/**
	 * Returns hasData of the named connection, turning its IOException into a ConnectionException.
	 */
	public static final boolean isOpen(String name) throws ConnectionException {
		Connection2 connection = getConnection(name, true);
		try {
			return connection.hasData();
		}catch (IOException e) {
			throw new ConnectionException(Messages.getMessage(messages[9],name), e.getMessage());
		}
	}

	/**
	 * The connection is looked up before the mode is checked. Modes 0 to 3 are the ones write and
	 * receive handle. Mode and terminator are set under the connection's lock, which getProperty
	 * also takes.
	 */
	public static final void configure(String socketName, int mode, String terminator) {
		Connection2 connection = getConnection(socketName, true);
		if (mode < 0 || mode > 3) {
			WDErreurManager.raiseError(Messages.getMessage(messages[7]));
		}
		synchronized (connection) {
			connection.setMode(mode);
			connection.setTerminator(terminator);
		}
	}

	/**
	 * Streams are closed before the entry is removed, so if closing throws, the connection stays
	 * registered.
	 */
	public static final void disconnect(String socketName) throws ConnectionException {
		Connection2 connection = getConnection(socketName, true);
		try {
			connection.closeStreams();
			close(socketName);
		}catch (IOException e) {
			throw new ConnectionException(Messages.getMessage(messages[9],socketName), e.getMessage());
		}
	}

	/**
	 * parameter 2 returns the available count as text and 1 returns readLine's result. Any other
	 * value is reported as an error. A negative count or the error path falls through to an empty
	 * string.
	 */
	public static final String getProperty(String name, int parameter) {
		Connection2 connection = getConnection(name, true);
		synchronized (connection) {
			if (parameter == 2) {
				int available = connection.available();
				if (available >= 0) {
					return String.valueOf(available);
				}
			}else if (parameter == 1) {
				return connection.readLine();
			}else {
				WDErreurManager.raiseError(Messages.getMessage(messages[1]));
			}
		}
		return "";
	}

	/**
	 * Removes the entry and resets it. The streams are not closed here, which is why disconnect
	 * closes them first.
	 */
	public static final synchronized void close(String connection) {
		if (connections != null) {
			Connection2 tmp = (Connection2) connections.remove(connection);
			if (tmp != null) {
				tmp.reset();
			}
		}
	}

	/**
	 * Returns false until the first register call creates the table.
	 */
	public static final synchronized boolean isRegistered(String socketName) {
		if (connections == null) {
			return false;
		}
		return connections.containsKey(socketName);
	}

	/**
	 * Same scheme as Connection2.decode with its own five XOR values per index modulo 5.
	 */
	private static String decode(char[] array) {
		for(int i=0,l=array.length;l>i;i++) {
			char c = array[i];
			switch (i % 5) {
			case 0:
				c ^= 49;
				break;
			case 1:
				c ^= 114;
				break;
			case 2:
				c ^= 35;
				break;
			case 3:
				c ^= 76;
				break;
			default:
				c ^= 51;
				break;
			}
			array[i] = c;
		}
		return new String(array).intern();
	}
	
	/**
	 * A single-character string gets one extra XOR here before decode runs.
	 */
	private static char[] prepare(String str) {
		char[] res = str.toCharArray();
		if (res.length == 1) {
			res[0] ^= 0x33;
		}
		return res;
	}
}
