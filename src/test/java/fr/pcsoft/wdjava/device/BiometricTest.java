/*
 * Tests the biometric identity check through a callback procedure object that records the state it
 * is answered with. Each round calls the API, drains the main looper, drives Robolectric's shadow
 * prompt to a success or an error, drains the looper again, and only then reads the recorded
 * state. The same Resultat instance is reused across rounds, so each assertion shows that its
 * state was overwritten.
 */
package fr.pcsoft.wdjava.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.hardware.biometrics.BiometricPrompt;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.api.WDAPIHardware;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDProcedure;

@RunWith(RobolectricTestRunner.class)
public class BiometricTest {

	/** The procedure VérifieIdentitéUtilisateur answers: it keeps the state. */
	public static class Resultat extends WDProcedureInterne {
		/**
		 * Stays null until the procedure is first answered, so getInt on it is only called after
		 * the looper has been drained.
		 */
		WDObjet etat;

		Resultat() {
			super("Resultat");
		}

		/**
		 * Has a return type, so it is a method and not a constructor; the message argument is
		 * ignored.
		 */
		public WDObjet Resultat(WDObjet etat, WDObjet message) {
			this.etat = etat;
			return null;
		}
	}

	/**
	 * VérifieIdentitéUtilisateur shows Android's biometric prompt over the window; the user's success answers the
	 * procedure with 0, a missing sensor with 2; asked again while a prompt is shown, the new request is answered
	 * with an error and the pending one still gets its own answer.
	 */
	@Test
	public void verificationBiometrique() throws Exception {
		Activity fenetre = AppStarter.start();
		Resultat resultat = new Resultat();
		WDAPIHardware.verifieIdentiteUtilisateur("Signer le permis", new WDProcedure(resultat), "Annuler");
		// Runs the main-thread work queued by the call so that the prompt fragment can be looked
		// up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((AppCompatActivity) fenetre).getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, resultat.etat.getInt());

		// resultat still holds 0 here, so the 2 expected after the hardware error can only come
		// from this second answer.
		WDAPIHardware.verifieIdentiteUtilisateur("Signer le permis", new WDProcedure(resultat), "Annuler");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT, "pas de capteur");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, resultat.etat.getInt());

		// This request is left pending and a second request is made before the looper runs, so the
		// prompt is still showing.
		WDAPIHardware.verifieIdentiteUtilisateur("Signer le permis", new WDProcedure(resultat), "Annuler");
		Resultat second = new Resultat();
		WDAPIHardware.verifieIdentiteUtilisateur("Signer le permis", new WDProcedure(second), "Annuler");
		shadowOf(Looper.getMainLooper()).idle();
		// resultat still reads 2 from the previous round: the pending request has not been
		// answered yet when the second one gets 1.
		assertEquals(1, second.etat.getInt());
		assertEquals(2, resultat.etat.getInt());
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, resultat.etat.getInt());
	}
}
