/*
 * Checks that FTPConnecte, aimed at a loopback port, records its failure as a non-fatal error in
 * the call context rather than throwing. The application must be started first so that this
 * context exists.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class WDAPIFtpTest {

	/**
	 * What can be reached: the server prefixes that choose the Java FTP client are hidden strings (""), so every
	 * address goes to the native FTP client, whose library the code loads first: it isn't there, and FTPConnecte
	 * reports that error (nothing is sent to the local server).
	 */
	@Test
	public void connexionVaAuClientNatif() throws Exception {
		AppStarter.start();
		// Port 0 lets the system pick a free port, and the socket listens only on the loopback
		// address. It never accepts a connection, so the test relies only on the error path.
		try (ServerSocket serveur = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			WDAPIFtp.ftpConnecte("127.0.0.1", "agent", "s3cret", serveur.getLocalPort(), 0, new WDEntier4(2), "", "");
			// The failure is read from the current call context, not from a return value.
			final WDErreurNonFatale erreur = WDAppelContexte.getContexte().getNonFatalError();
			assertNotNull(erreur);
			assertTrue(erreur.getDetail(), erreur.getDetail().contains("wdjava-native"));
		}
	}
}
