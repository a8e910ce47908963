/*
 * Sends one HttpManager form twice to an HTTP server started in the test on a free local port,
 * then compares what the server recorded with what HttpManager reads back. Forms are kept by name,
 * so the name F ties createForm, addFormParam, sendFormRequest and removeForm together. The
 * response read back is always that of the last request. The server is stopped in finally,
 * whatever the outcome.
 */
package fr.pcsoft.wdjava.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.sun.net.httpserver.HttpServer;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

	/**
	 * The running app fills an HTTP form and sends it to a server of this machine, by POST (values in the body)
	 * then by GET (values in the address, with basic authentication); the server's answer is what the app reads back.
	 */
	@Test
	public void formulaireEnvoyeEtReponseLue() throws Exception {
		AppStarter.start();
		List<String> recu = new ArrayList<String>();
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/", echange -> {
			// Each request is recorded as method, raw query, body and Authorization header,
			// separated by spaces. Absent parts print as null and an empty body prints as nothing,
			// which is why the GET line has two spaces in a row.
			recu.add(echange.getRequestMethod() + " " + echange.getRequestURI().getRawQuery() + " "
				+ new String(echange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
				+ echange.getRequestHeaders().getFirst("Authorization"));
			byte[] corps = ("merci " + echange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
			echange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			// The declared length must equal the bytes written; the charset named in Content-Type
			// is what getCharset reports afterwards.
			echange.sendResponseHeaders(200, corps.length);
			try (OutputStream out = echange.getResponseBody()) {
				out.write(corps);
			}
		});
		serveur.start();
		try {
			String url = "http://127.0.0.1:" + serveur.getAddress().getPort() + "/form";
			HttpManager.createForm("F");
			HttpManager.addFormParam("F", "nom", new WDChaine("Dupont"));
			HttpManager.addFormParam("F", "ville", new WDChaine("Nîmes"));

			assertTrue(HttpManager.sendFormRequest("F", url, 2, "", "", "", "", ""));
			// Method 2 gives POST: there is no query, the values are URL-encoded in the body with
			// the accented letter as its two UTF-8 bytes, and there is no Authorization header.
			assertEquals("POST null nom=Dupont&ville=N%C3%AEmes null", recu.get(0));
			assertEquals("merci POST", new String(HttpManager.getResponseBytes(), StandardCharsets.UTF_8));
			assertEquals("UTF-8", HttpManager.getCharset());

			assertTrue(HttpManager.sendFormRequest("F", url, 1, "", "moi", "secret", "", ""));
			// Method 1 gives GET: the same encoded values move into the query, the body is empty,
			// and the user and password arguments become a Basic Authorization header.
			assertEquals("GET nom=Dupont&ville=N%C3%AEmes  Basic bW9pOnNlY3JldA==", recu.get(1));
			assertEquals("merci GET", new String(HttpManager.getResponseBytes(), StandardCharsets.UTF_8));

			HttpManager.removeForm("F");
			try {
				HttpManager.sendFormRequest("F", url, 2, "", "", "", "", "");
				fail("unknown form");
			} catch (WDException e) {
				// A removed form throws before any request is sent, so the server still holds only
				// two records.
				assertEquals(2, recu.size());
			}
		} finally {
			serveur.stop(0);
		}
	}
}
