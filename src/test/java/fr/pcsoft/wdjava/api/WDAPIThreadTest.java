package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDProcedure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WDAPIThreadTest {

	static final List<String> journal = Collections.synchronizedList(new ArrayList<String>());

	/** WL procedures as the generated code declares its internal procedures: a class with a method of their name. */
	public static final class Compte extends WDProcedureInterne {
		public Compte() {
			super("Compte");
		}

		public WDObjet compte() {
			WDAPIThread.semaphoreDebut("S");
			journal.add("thread " + WDAPIThread.threadCourant().getString());
			WDAPIThread.semaphoreFin("S");
			WDAPIThread.signalModifie("FINI");
			return null;
		}
	}

	public static final class Multiplie extends WDProcedureInterne {
		public Multiplie() {
			super("Multiplie");
		}

		public WDObjet multiplie(WDObjet n) {
			return new WDEntier4(n.getInt() * 2);
		}
	}

	public static final class Tic extends WDProcedureInterne {
		public Tic() {
			super("Tic");
		}

		public WDObjet tic() {
			journal.add("timer " + WDAPITimer.timerSys().getInt());
			return null;
		}
	}

	/**
	 * J11: a WL thread takes a semaphore and raises a signal the caller waits for; a parallel task returns its result;
	 * a timer fires its procedure twice, telling its own identifier, then stops.
	 */
	@Test
	public void threadsTachesEtTimer() {
		final WDObjet tache = WDAPITacheParallele.tacheParalleleExecute(new WDProcedure(new Multiplie()),
			new WDObjet[] {new WDEntier4(21)});
		assertEquals(42, tache.getProp(EWDPropriete.PROP_VALEURRENVOYEE).getInt());

		final int timer = WDAPITimer.timerSys(new WDProcedure(new Tic()), new WDEntier4(10), 2).getInt();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		WDAPIThread.semaphoreCree("S");
		WDAPIThread.signalCree("FINI");
		WDAPIThread.threadExecute("T1", 0, new WDProcedure(new Compte()));
		assertEquals(1, WDAPIThread.signalAttend("FINI", new WDEntier4(500)).getInt());
		assertTrue(WDAPIThread.threadAttend("T1", new WDEntier4(500)).getBoolean());

		assertEquals(List.of("timer " + timer, "timer " + timer, "thread T1"), journal);
	}

	/** A full semaphore makes a timed wait fail until it is released; a thread can't have an empty name. */
	@Test
	public void semaphorePleinEtNomRefuse() {
		WDAPIThread.semaphoreCree("S2");
		assertTrue(WDAPIThread.semaphoreDebut("S2", new WDEntier4(1)).getBoolean());
		assertFalse(WDAPIThread.semaphoreDebut("S2", new WDEntier4(1)).getBoolean());
		WDAPIThread.semaphoreFin("S2");
		assertTrue(WDAPIThread.semaphoreDebut("S2", new WDEntier4(1)).getBoolean());

		assertThrows(WDException.class, () -> WDAPIThread.threadExecute("", 0, new WDProcedure(new Compte())));
	}
}
