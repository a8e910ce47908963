package fr.pcsoft.wdjava.ui.dialogue;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fr.pcsoft.wdjava.core.erreur.report.WDErrorReportActivity;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

	/** Whether the error, or one of its causes, names the class or was raised in it. */
	private static boolean venantDe(Throwable e, String classe) {
		for (; e != null; e = e.getCause()) {
			if (String.valueOf(e.getMessage()).contains(classe)) {
				return true;
			}
			for (StackTraceElement ligne : e.getStackTrace()) {
				if (ligne.getClassName().equals(classe)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * What a message box really does: once the app has started, an information box goes to the app's dialogs'
	 * manager, which waits for the box through MessageDispatcher; that class can't load (its static initialiser looks
	 * up Android methods by hidden names and raises the error), so the call fails with that error and no box is shown.
	 */
	@Test
	public void boiteArreteeParMessageDispatcher() throws Exception {
		AppStarter.start();
		DialogueManager manager = DialogueManager.getInstance();
		assertTrue(manager instanceof WDMsgBoxManagerImpl);
		try {
			manager.showWithoutCallback(0, "Permis enregistré", null, 0);
			fail("message box shown");
		} catch (ExceptionInInitializerError | NoClassDefFoundError e) {
			assertTrue(e.toString(), venantDe(e, "fr.pcsoft.wdjava.core.utils.MessageDispatcher"));
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** The error report screen started without its report closes instead of reading a null report. */
	@Test
	public void rapportSansJsonFerme() throws Exception {
		Activity app = AppStarter.start();
		Activity rapport = Robolectric.buildActivity(WDErrorReportActivity.class, new Intent(app, WDErrorReportActivity.class)).create().get();
		assertTrue(rapport.isFinishing());
	}
}
