package fr.pcsoft.wdjava.scratch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.api.*;
import fr.pcsoft.wdjava.core.types.*;

@RunWith(RobolectricTestRunner.class)
public class P12ScratchTest {
	interface R { void run() throws Throwable; }
	static void probe(String name, R r) {
		try { r.run(); System.out.println("PROBE " + name + " OK"); }
		catch (Throwable t) { System.out.println("PROBE " + name + " -> " + t); t.printStackTrace(System.out); Throwable c = t.getCause(); if (c != null) System.out.println("   cause " + c); }
	}
	public static class P extends fr.pcsoft.wdjava.core.application.WDProcedureInterne {
		P() { super("P"); }
		public fr.pcsoft.wdjava.core.WDObjet P(fr.pcsoft.wdjava.core.WDObjet... a) { System.out.println("  CALLED P " + a.length + (a.length > 0 ? " " + a[0].getString() : "")); return null; }
	}
	static WDProcedure proc() { return new WDProcedure(new P()); }
	@Test
	public void probes() throws Exception {
		AppStarter.start();
		probe("bio", () -> { WDAPIHardware.verifieIdentiteUtilisateur("raison", proc(), "annuler"); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); });
		probe("reco", () -> System.out.println("  id " + fr.pcsoft.wdjava.voix.recognition.VoiceRecognizer.registerRequest("bonjour", proc())));
		probe("cancel", () -> fr.pcsoft.wdjava.voix.recognition.VoiceRecognizer.cancelRequest(1));
		probe("cancel2", () -> fr.pcsoft.wdjava.voix.recognition.VoiceRecognizer.cancelRequest(1));
		probe("socketbt2", () -> System.out.println("  " + WDAPISocketBT.socketConnecteBluetooth("00:11:22:33:44:55", "00001101-0000-1000-8000-00805F9B34FB", "").getBoolean()));
		probe("socketbt3", () -> System.out.println("  " + WDAPISocketBT.socketConnecteBluetooth("00:11:22:33:44:55", "00001101-0000-1000-8000-00805F9B34FB", "").getBoolean()));
		probe("socketcree", () -> System.out.println("  " + WDAPISocketBT.socketCreeBluetooth("SRV", "00001101-0000-1000-8000-00805F9B34FB").getBoolean()));
	}
}
