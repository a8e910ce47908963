package fr.pcsoft.wdjava.voix.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.media.CodeBarreException;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecognizerTest {

	/** The procedure a recognised phrase runs: it keeps the phrase. */
	public static class Phrase extends WDProcedureInterne {
		String phrase;

		Phrase() {
			super("Phrase");
		}

		public WDObjet Phrase(WDObjet phrase) {
			this.phrase = phrase.getString();
			return null;
		}
	}

	/**
	 * J60: a procedure is registered on the window for the phrases that start with a prefix: a recognition result
	 * for that window runs it with the phrase heard; the request is then cancelled, and cancelling it again is an
	 * error; recognition without a speech recognition application installed is an error.
	 */
	@Test
	public void demandesDeReconnaissance() throws Exception {
		AppStarter.start();
		Phrase procedure = new Phrase();
		int id = VoiceRecognizer.registerRequest("ouvrir", new WDProcedure(procedure));
		VoiceRecognizer.dispatchResults(new String[] {"fermer la photo", "ouvrir la photo"});
		assertEquals("ouvrir la photo", procedure.phrase);

		VoiceRecognizer.cancelRequest(id);
		try {
			VoiceRecognizer.cancelRequest(id);
			fail("no such request");
		} catch (CodeBarreException e) {
			// the request is gone
		}
		try {
			VoiceRecognizer.recognizeSpeech("Dites le numéro du permis");
			fail("no recognition application");
		} catch (CodeBarreException e) {
			// nothing resolves the recognition intent here
		}
	}
}
