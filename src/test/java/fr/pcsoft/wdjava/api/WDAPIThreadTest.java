/*
 * Runs WL procedures on other threads and on timers, each declared as a WDProcedureInterne
 * subclass whose method has the procedure's name, wrapped in a WDProcedure. The procedures report
 * into the shared journal, and the test checks its entries in order. It chains two parallel tasks,
 * fires a timer twice, and blocks a task on a semaphore the test holds until a signal shows it
 * went through. It also checks that threadExecute refuses to start a thread, and that a semaphore
 * admits one holder at a time.
 */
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
import fr.pcsoft.wdjava.core.context.WDContexte;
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

	/**
	 * Synchronized, because task threads and the timer append to it; the equality at 501 needs it
	 * empty when the timer starts, and the timer's two lines put the task's entry at index 2.
	 */
	static final List<String> journal = Collections.synchronizedList(new ArrayList<String>());

	/** WL procedures as the generated code declares its internal procedures: a class with a method of their name. */
	public static final class Compte extends WDProcedureInterne {
		public Compte() {
			super("Compte");
		}

		/**
		 * Runs in order: take S, log, release S, raise FINI. While the test holds S, FINI cannot
		 * be raised.
		 */
		public WDObjet compte() {
			WDAPIThread.semaphoreDebut("S");
			journal.add("tache");
			WDAPIThread.semaphoreFin("S");
			WDAPIThread.signalModifie("FINI");
			return null;
		}
	}

	/** Continuation: the result of the task it follows, plus one. */
	public static final class Suite extends WDProcedureInterne {
		public Suite() {
			super("Suite");
		}

		public WDObjet suite() {
			// Waits for the task it follows and adds one: 42 from Multiplie gives 43.
			return new WDEntier4(WDContexte.getMaTacheParallelePrecedente().awaitResult().getInt() + 1);
		}
	}

	public static final class Multiplie extends WDProcedureInterne {
		public Multiplie() {
			super("Multiplie");
		}

		public WDObjet multiplie(WDObjet n) {
			// With 21 as the argument this returns 42.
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
	 * A parallel task returns its result, and a task run after it reads that result as its previous task's; a
	 * timer fires its procedure twice, telling its own identifier, then stops; a parallel task waits on a semaphore the
	 * caller holds, then raises a signal the caller waits for. A WL thread is refused whatever its name: the reserved
	 * prefix of thread names is a hidden string (""), and every name starts with it.
	 */
	@Test
	public void tachesTimerSemaphoreSignalEtThreadRefuse() {
		final WDObjet tache = WDAPITacheParallele.tacheParalleleExecute(new WDProcedure(new Multiplie()),
			new WDObjet[] {new WDEntier4(21)});
		final WDObjet suite = WDAPITacheParallele.tacheParalleleExecuteApres(tache, new WDProcedure(new Suite()));
		assertEquals(42, tache.getProp(EWDPropriete.PROP_VALEURRENVOYEE).getInt());
		assertTrue(WDAPITacheParallele.tacheParalleleAttend(suite).getBoolean());
		assertEquals(43, suite.getProp(EWDPropriete.PROP_VALEURRENVOYEE).getInt());

		// The timer fires twice with a period of 10; the call returns its identifier, which
		// timerSys() gives back inside Tic.
		final int timer = WDAPITimer.timerSys(new WDProcedure(new Tic()), new WDEntier4(10), 2).getInt();
		// Idling the main looper for 500 ms lets both firings run; two identical lines and no
		// third show the timer stopped after its count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(List.of("timer " + timer, "timer " + timer), journal);

		WDAPIThread.semaphoreCree("S");
		WDAPIThread.signalCree("FINI");
		// The test takes S before starting the task, so Compte blocks on its own semaphoreDebut.
		WDAPIThread.semaphoreDebut("S");
		WDAPITacheParallele.tacheParalleleExecute(new WDProcedure(new Compte()));
		// The 20-unit wait ends before FINI is raised and returns 0.
		assertEquals(0, WDAPIThread.signalAttend("FINI", new WDEntier4(20)).getInt());
		WDAPIThread.semaphoreFin("S");
		// Releasing S lets Compte log and raise FINI, so this longer wait returns 1.
		assertEquals(1, WDAPIThread.signalAttend("FINI", new WDEntier4(500)).getInt());
		assertEquals("tache", journal.get(2));

		// The WDException is raised before the thread runs, so Compte does not log.
		assertThrows(WDException.class, () -> WDAPIThread.threadExecute("T1", 0, new WDProcedure(new Compte())));
	}

	/** A full semaphore makes a timed wait fail until it is released; a thread can't have an empty name. */
	@Test
	public void semaphorePleinEtNomRefuse() {
		WDAPIThread.semaphoreCree("S2");
		// The first timed take succeeds; the second fails while S2 is held, which shows that a
		// single holder fills it; after the release a take succeeds again.
		assertTrue(WDAPIThread.semaphoreDebut("S2", new WDEntier4(1)).getBoolean());
		assertFalse(WDAPIThread.semaphoreDebut("S2", new WDEntier4(1)).getBoolean());
		WDAPIThread.semaphoreFin("S2");
		assertTrue(WDAPIThread.semaphoreDebut("S2", new WDEntier4(1)).getBoolean());

		assertThrows(WDException.class, () -> WDAPIThread.threadExecute("", 0, new WDProcedure(new Compte())));
	}
}
