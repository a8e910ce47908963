/*
 * Exercises WDUri's part properties, then UriHelper: a transfer from a local HTTP server whose end
 * procedure is polled while the main looper is idled, and the document picker intent read back
 * from the shadow activity.
 */
package fr.pcsoft.wdjava.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.sun.net.httpserver.HttpServer;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDProcedure;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WDUriTest {

	/** The procedure given to the transfer: it keeps what it is called with. */
	public static class Fin extends WDProcedureInterne {
		/**
		 * Null until the procedure runs; the wait loop below stops as soon as succes is set.
		 */
		WDObjet succes;
		WDObjet resultat;

		Fin() {
			super("Fin");
		}

		public WDObjet Fin(WDObjet succes, WDObjet resultat) {
			this.succes = succes;
			this.resultat = resultat;
			return null;
		}
	}

	/**
	 * A URI variable is given a value and read part by part, a part is changed and the value rebuilt; the content
	 * of a URI on a server of this machine is transferred in the background to a file, and the procedure gets it; picking a document asks the picker for the type given.
	 */
	@Test
	public void uriDecomposeeEtContenuTransfere() throws Exception {
		android.app.Activity fenetre = AppStarter.start();
		WDUri uri = new WDUri();
		uri.setValeur(new WDChaine("https://www.exemple.fr/permis/scan.jpg?id=12#haut"));
		assertEquals("https", uri.getProp(EWDPropriete.PROP_SCHEMA).getString());
		assertEquals("www.exemple.fr", uri.getProp(EWDPropriete.PROP_HOTE).getString());
		assertEquals("/permis/scan.jpg", uri.getProp(EWDPropriete.PROP_CHEMIN).getString());
		assertEquals("id=12", uri.getProp(EWDPropriete.PROP_REQUETE).getString());
		assertEquals("haut", uri.getProp(EWDPropriete.PROP_FRAGMENT).getString());
		uri.setProp(EWDPropriete.PROP_CHEMIN, new WDChaine("/permis/verso.jpg"));
		// Only the path changes; scheme, host, query and fragment are kept when the value is
		// rebuilt.
		assertEquals("https://www.exemple.fr/permis/verso.jpg?id=12#haut", uri.getValeur().getString());

		// Port 0 lets the system pick a free port, read back through getAddress when the URI is
		// built.
		HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/", echange -> {
			byte[] corps = "contenu du document".getBytes(StandardCharsets.UTF_8);
			echange.sendResponseHeaders(200, corps.length);
			try (OutputStream out = echange.getResponseBody()) {
				out.write(corps);
			}
		});
		serveur.start();
		try {
			Fin fin = new Fin();
			UriHelper.executeTransfer(Uri.parse("http://127.0.0.1:" + serveur.getAddress().getPort() + "/doc.txt"),
				"text/plain", new WDProcedure(fin), "copie.txt\tignoré");
			// Waits at most 200 times 20 ms, about 4 seconds, idling the main looper each time so
			// whatever the transfer posts there runs.
			for (int i = 0; i < 200 && fin.succes == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(fin.succes.getBoolean());
			assertTrue(fin.resultat.getString().endsWith("copie.txt"));
			// The result is the path of the written file; its bytes must be the server's body.
			assertEquals("contenu du document", new String(Files.readAllBytes(Paths.get(fin.resultat.getString())), StandardCharsets.UTF_8));
		} finally {
			// Stops the server with no delay, even when an assertion failed.
			serveur.stop(0);
		}

		// document picking: the picker is asked for the given type; its answer comes back under hidden names (notes)
		UriHelper.pickUri(WDCallback.getCallbackFor(new WDProcedure(new Fin()), -1, 1), "image/png", false, "");
		android.content.Intent choix = shadowOf(fenetre).getNextStartedActivityForResult().intent;
		assertEquals("image/png", choix.getType());
		// The intent must grant read permission on the picked URI.
		assertTrue((choix.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}
}
