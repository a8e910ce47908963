package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * J36: SQLConnecteWS against a small web service server of this machine. The connect step is what can be reached:
 * the service's WSDL is asked for at the endpoint; its SOAP operations and elements are hidden names in the code.
 */
@RunWith(RobolectricTestRunner.class)
public class WDAPISQLWSTest {

	@Test
	public void connexionDemandeLeWsdlAuServeur() throws Exception {
		List<String> demandes = new ArrayList<String>();
		HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/", echange -> {
			demandes.add(echange.getRequestURI().getPath());
			byte[] wsdl = ("<?xml version=\"1.0\"?><definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" name=\"SQL\"/>")
					.getBytes(StandardCharsets.UTF_8);
			echange.getResponseHeaders().add("Content-Type", "text/xml");
			echange.sendResponseHeaders(200, wsdl.length);
			try (OutputStream corps = echange.getResponseBody()) {
				corps.write(wsdl);
			}
		});
		serveur.start();
		try {
			AppStarter.start();
			String adresse = "http://127.0.0.1:" + serveur.getAddress().getPort() + "/sqlws";
			WDAPISQLWS.sqlConnecteWS(adresse, "127.0.0.1", "3306", "wdtest", "wdtest", "wdtest");
			assertEquals("/sqlws", demandes.get(0));
		} finally {
			serveur.stop(0);
		}
	}
}
