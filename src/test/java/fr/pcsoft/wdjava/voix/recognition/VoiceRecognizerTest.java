/*
 * Installs a fake speech recognition activity in the shadow package manager, then registers and
 * cancels a phrase request and tries to start recognition, which fails with CodeBarreException and
 * starts no activity.
 */
package fr.pcsoft.wdjava.voix.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.media.CodeBarreException;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecognizerTest {

	/** The procedure a recognised phrase would run. */
	public static class Phrase extends WDProcedureInterne {
		Phrase() {
			super("Phrase");
		}

		public WDObjet Phrase(WDObjet phrase) {
			return null;
		}
	}

	/**
	 * The part that can be reached: a procedure is registered on the window for the phrases that start with a
	 * prefix, and the request is cancelled (cancelling it again is an error). Recognition itself doesn't start: its
	 * intent's action is hidden (empty), so even with a speech recognition application installed nothing answers it,
	 * the app reports that none is installed and starts nothing.
	 */
	@Test
	public void reconnaissanceNonLancee() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ComponentName reconnaissance = new ComponentName("com.google.android.voicesearch", "com.google.android.voicesearch.RecognitionActivity");
		// The component and its filter make the standard recognition action resolvable, so the
		// failure below can't come from an empty package manager.
		shadowOf(pm).addActivityIfNotPresent(reconnaissance);
		IntentFilter filtre = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		filtre.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(pm).addIntentFilterForActivity(reconnaissance, filtre);
		AppStarter.start();
		// Exactly one activity answers the public action.
		assertEquals(1, pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size());

		// The id returned is the handle cancelRequest needs.
		int id = VoiceRecognizer.registerRequest("ouvrir", new WDProcedure(new Phrase()));
		VoiceRecognizer.cancelRequest(id);
		try {
			// The first cancel removed the request, so cancelling the same id again throws
			// CodeBarreException.
			VoiceRecognizer.cancelRequest(id);
			fail("no such request");
		} catch (CodeBarreException e) {
			// the request is gone
		}
		try {
			VoiceRecognizer.recognizeSpeech("Dites le numéro du permis");
			fail("recognition started");
		} catch (CodeBarreException e) {
			// nothing answers the recognition intent
		}
		// Nothing was started on the application either.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
