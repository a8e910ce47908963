/*
 * Runs UpdateChecker against a local HTTP server whose answer changes between checks. The first
 * answer makes the app outdated, the second brings it up to date, and a last check runs after the
 * server has stopped. Each check builds a new UpdateChecker from the same URL.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

@RunWith(RobolectricTestRunner.class)
public class LiveUpdateTest {

	/**
	 * The running app (version 1.0) checks the version file of an update server on this machine: outdated while the
	 * server's minimal version is above its own, up to date once it isn't, and an error when the server can't be
	 * reached. The version file's keys are hidden names, so it is keyed "" (min, max and file name are that value).
	 */
	@Test
	public void checkAgainstLocalServer() throws Exception {
		AppStarter.start();
		// A one-element array lets the handler lambda see a body the test replaces later, since a
		// captured local must be effectively final.
		final String[] versionFile = { "{\"\":\"2.0\"}" };
		// Port 0 lets the system pick a free port, read back through getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets status 200 and the current body with its exact length.
		server.createContext("/", exchange -> {
			byte[] body = versionFile[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The /maj path falls under the "/" context, so the handler above answers it.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/maj";
		try {
			CheckResult result = new UpdateChecker(new ParamsBuilder().setText(url)).check();
			assertNull(result.error);
			assertTrue(result.outdated);
			assertTrue(result.updateAvailable);
			// The update info keeps the URL exactly as it was given.
			assertEquals(url, result.info.getUrl());

			// The server's version now equals the app's own, so the next check must no longer find
			// it outdated.
			versionFile[0] = "{\"\":\"1.0\"}";
			result = new UpdateChecker(new ParamsBuilder().setText(url)).check();
			assertNull(result.error);
			assertFalse(result.outdated);
		} finally {
			server.stop(0);
		}
		// After stop(0) nothing answers on that port: check returns a result holding an
		// ERROR_FETCH error instead of throwing.
		CheckResult unreachable = new UpdateChecker(new ParamsBuilder().setText(url)).check();
		assertNotNull(unreachable.error);
		assertEquals(UpdateException.ERROR_FETCH, unreachable.error.getCode());
	}
}
