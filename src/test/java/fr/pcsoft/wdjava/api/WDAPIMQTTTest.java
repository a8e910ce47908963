/*
 * Runs an MQTT session against a real broker process on a free loopback port. The broker is
 * started and polled until it accepts connections, then the session connects, subscribes with a
 * procedure, publishes and waits for the procedure to record the message in a shared list. After
 * unsubscribing, a second publish must leave the list unchanged. Once the broker is stopped, a new
 * session on the same port must fail to connect.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.net.mqtt.WDMQTTSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WDAPIMQTTTest {

	/**
	 * Synchronized because messages may be added from a thread other than the test's while the
	 * test polls the list. The list is static, so its contents persist between tests in the same
	 * JVM.
	 */
	static final List<String> recus = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * A procedure the session can call back, identified by the name passed to the superclass.
	 */
	public static final class Recu extends WDProcedureInterne {
		public Recu() {
			super("Recu");
		}

		public WDObjet recu(WDObjet sujet, WDObjet message) {
			// Stored as "topic=payload" with the payload decoded as UTF-8, so one string equality
			// checks both parts.
			recus.add(sujet.getString() + "=" + new String(message.getDonneeBinaire(), StandardCharsets.UTF_8));
			return null;
		}
	}

	/** Starts mosquitto (Debian's package) on a free port of 127.0.0.1. */
	static Process broker(int port) throws Exception {
		final Process p = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
		// Up to 100 attempts 50 ms apart, about 5 s. The first connection the port accepts proves
		// the broker is listening.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return p;
			}
			catch (java.io.IOException e) {
				Thread.sleep(50);
			}
		}
		// The process is destroyed before throwing so a broker that never opened its port does not
		// outlive the test.
		p.destroy();
		throw new IllegalStateException("mosquitto did not start");
	}

	/**
	 * A session connects to a local broker, subscribes, publishes on its topic and its procedure receives the
	 * message; once unsubscribed it receives nothing more; a session on a port with no broker reports its failure.
	 */
	@Test
	public void publieEtRecoit() throws Exception {
		AppStarter.start();
		final int port;
		// The port is taken by binding a throwaway socket and closing it right away. The port is
		// only known to be free at that moment.
		try (ServerSocket libre = new ServerSocket(0)) {
			port = libre.getLocalPort();
		}
		final Process broker = broker(port);
		try {
			final WDMQTTSession session = new WDMQTTSession();
			session.setProp(EWDPropriete.PROP_ADRESSE, new WDChaine("127.0.0.1"));
			session.setProp(EWDPropriete.PROP_PORT, new WDEntier4(port));
			assertTrue(WDAPIMQTT.mqttConnecte(session).getBoolean());
			// "permis/#" matches every topic under "permis/", so the publish on "permis/scan" is
			// delivered to Recu.
			assertTrue(WDAPIMQTT.mqttAbonne(session, "permis/#", 1, new WDProcedure(new Recu())).getBoolean());
			WDAPIMQTT.mqttPublie(session, "permis/scan", new WDBuffer("B-1234".getBytes(StandardCharsets.UTF_8)), false, 1);
			// Polls for up to about 5 s, idling the main looper each time so that callbacks posted
			// to the main thread get to run.
			for (int i = 0; i < 100 && recus.isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("[permis/scan=B-1234]", recus.toString());

			assertTrue(WDAPIMQTT.mqttDesabonneTout(session).getBoolean());
			WDAPIMQTT.mqttPublie(session, "permis/scan", new WDBuffer(new byte[] {1}), false, 1);
			// There is no event to wait for when nothing should arrive, so the test waits a fixed
			// 300 ms and then drains the looper once.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, recus.size());
			WDAPIMQTT.mqttDeconnecte(session);
		}
		finally {
			broker.destroy();
			// Waiting for the process to exit ensures the port is closed before the failed
			// connection below is attempted.
			broker.waitFor();
		}
		final WDMQTTSession absente = new WDMQTTSession();
		absente.setProp(EWDPropriete.PROP_ADRESSE, new WDChaine("127.0.0.1"));
		absente.setProp(EWDPropriete.PROP_PORT, new WDEntier4(port));
		assertFalse(WDAPIMQTT.mqttConnecte(absente).getBoolean());
	}
}
