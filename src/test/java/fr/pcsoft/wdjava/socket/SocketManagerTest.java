package fr.pcsoft.wdjava.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

	private static int portLibre() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static byte[] octets(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * A TCP server socket accepts a client (the session it registers), raw bytes and terminated messages go both
	 * ways (a message may end with the terminator's first byte); UDP sockets exchange a datagram and tell its
	 * sender; a socket name can't be opened twice, and a client of a closed port is refused.
	 */
	@Test
	public void tcpEtUdp() throws Exception {
		AppStarter.start();
		final int port = portLibre();
		assertTrue(SocketManager.open("serveur", "127.0.0.1", port, false));
		assertFalse(SocketManager.waitForData("serveur", 50));
		assertTrue(SocketManager.openSocket("client", port, "127.0.0.1", 2000));
		assertTrue(SocketManager.waitForData("serveur", 2000));
		final String session = SocketManager.createSession("serveur");

		SocketManager.configure("client", 3, "");
		SocketManager.configure(session, 3, "");
		SocketManager.send("client", octets("B-1234"));
		assertArrayEquals(octets("B-1234"), SocketManager.receive(session, false, 2000, 6));

		SocketManager.configure("client", 2, "\r\n");
		SocketManager.configure(session, 2, "\r\n");
		SocketManager.send(session, octets("recto"));
		SocketManager.send(session, octets("verso"));
		assertArrayEquals(octets("recto"), SocketManager.receive("client", false, 2000, 0));
		assertArrayEquals(octets("verso"), SocketManager.receive("client", false, 2000, 0));
		// a message ending with the terminator's first byte: the terminator right after it is still found
		SocketManager.send(session, octets("recto\r"));
		assertArrayEquals(octets("recto\r"), SocketManager.receive("client", false, 2000, 0));
		SocketManager.disconnect("client");
		SocketManager.disconnect(session);
		SocketManager.disconnect("serveur");

		final int p1 = portLibre(), p2 = portLibre();
		assertTrue(SocketManager.open("u1", "127.0.0.1", p1, true));
		assertTrue(SocketManager.open("u2", "127.0.0.1", p2, true));
		SocketManager.sendWithTerminator("u1", octets("datagramme"), "127.0.0.1", p2);
		assertArrayEquals(octets("datagramme"), SocketManager.receive("u2", false, 2000, 0));
		assertEquals(String.valueOf(p1), SocketManager.getProperty("u2", 2));
		assertEquals("127.0.0.1", SocketManager.getProperty("u2", 1));
		assertThrows(RuntimeException.class, () -> SocketManager.open("u1", "127.0.0.1", p1, true));
		SocketManager.disconnect("u1");
		SocketManager.disconnect("u2");

		assertThrows(ConnectionException.class, () -> SocketManager.openSocket("refuse", port, "127.0.0.1", 2000));
	}
}
