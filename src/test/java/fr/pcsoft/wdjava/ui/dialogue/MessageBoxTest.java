package fr.pcsoft.wdjava.ui.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import static org.robolectric.Shadows.shadowOf;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCallbackProvider;
import fr.pcsoft.wdjava.core.erreur.WDErrorHandler;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

	/** A procedure passed as the answer callback of a question, as generated code passes one. */
	public static class Reponse extends WDChaine implements WDCallbackProvider {
		int reponse = -1;

		Reponse() {
			super("pReponse");
		}

		public WDObjet pReponse(WDObjet oui) {
			reponse = oui.getInt();
			if (reponse == 1) {
				WDErreurManager.declencherErreur("erreur non traitée");
			}
			return null;
		}

		@Override
		public WDCallback getCallback(int nbArgs) {
			try {
				return new WDCallback("pReponse", Reponse.class.getMethod("pReponse", WDObjet.class), this);
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The activity a dialog was built on (its context wraps it). */
	static Activity activiteDe(AlertDialog dialog) {
		Context context = dialog.getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (Activity) context;
	}

	/**
	 * J15: an information box and a yes/no question shown over the window and answered; an error raised by the answer and
	 * not caught reaches the error report.
	 */
	@Test
	public void messageBoxes() throws Exception {
		Activity fenetre = AppStarter.start();

		DialogueManager.getInstance().showAsync(0, "Fichier enregistré", null, 0, null);
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertSame(fenetre, activiteDe(info));
		assertEquals("Fichier enregistré", ((TextView) info.findViewById(android.R.id.message)).getText().toString().trim());
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(info.isShowing());

		Reponse reponse = new Reponse();
		DialogueManager.getInstance().showAsync(5, "Continuer ?", null, 0, reponse);
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(info, question);
		assertTrue(question.isShowing());
		assertSame(fenetre, activiteDe(question));
		try {
			question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("the error raised by the answer is not caught by the code");
		} catch (WDException e) {
			assertEquals(1, reponse.reponse);
			assertFalse(question.isShowing());
			// not caught on the main thread: the app's uncaught error handler shows the error report
			WDErrorHandler.getInstance().handleError(e, Thread.currentThread());
		}
		AlertDialog rapport = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(question, rapport);
		assertTrue(rapport.isShowing());
	}
}
