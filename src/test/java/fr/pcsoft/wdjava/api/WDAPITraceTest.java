/*
 * Writes traces through WDAPITrace and reads them back from Robolectric's log under the tag given
 * by the application's name. Text, a built string, a boolean and a number traced from another
 * thread must appear in that order. A trace written while tracing is switched off must not appear
 * at all.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import fr.pcsoft.wdjava.core.application.ApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WDAPITraceTest {

	/**
	 * Collects, in log order, the messages logged under the application's name as tag.
	 */
	private static List<String> lignes() {
		final List<String> lignes = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ApplicationManager.getInstance().getAppName())) {
			lignes.add(item.msg);
		}
		return lignes;
	}

	/**
	 * Traces written from the main thread and from another thread (shown later on the main thread) are read back
	 * from the log as the code writes them; once the trace is switched off nothing more is written.
	 */
	@Test
	public void traceEcriteEtRelue() throws Exception {
		WDAPITrace.trace("début");
		// %1 and %2 are replaced by the following arguments, giving "a et b".
		WDAPITrace.traceConstruit("%1 et %2", "a", "b");
		// A boolean true is traced as "1".
		WDAPITrace.trace(true);
		// join() makes sure the other thread has traced 42; idling the main looper then writes it,
		// so "42" comes last.
		final Thread thread = new Thread(() -> WDAPITrace.trace(42));
		thread.start();
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();

		// traceDebut(2) switches tracing off, so "caché" is absent from the expected list; finally
		// resets it with 0 so that later traces are written again.
		WDAPITrace.traceDebut(2);
		try {
			WDAPITrace.trace("caché");
		} finally {
			WDAPITrace.traceDebut(0);
		}
		assertEquals(List.of("début", "a et b", "1", "42"), lignes());
	}
}
