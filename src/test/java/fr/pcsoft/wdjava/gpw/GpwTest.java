/*
 * Starts the app, then checks GpwBootstrap and GpwService when the app has no groupware. The
 * rights check runs on the app's main window after start, and only then is a login attempted.
 */
package fr.pcsoft.wdjava.gpw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.GWDPCapture_piece_d_identite;

import fr.pcsoft.wdjava.core.types.WDChaine;

@RunWith(RobolectricTestRunner.class)
public class GpwTest {

	/**
	 * The app declares no user groupware (no GPW settings): its window opens past the rights check, and a login
	 * through the groupware is refused, the groupware not being initialised.
	 */
	@Test
	public void loginRefusedWhenTheAppHasNoGroupware() throws Exception {
		AppStarter.start();
		assertFalse(GpwBootstrap.isGpwEnabled());
		// This call must neither throw nor close the window, since the window is still open on the
		// next line.
		GpwBootstrap.checkUserAllowed(GWDPCapture_piece_d_identite.getInstance().mWD_FEN_Permits_de_conduire);
		assertTrue(GWDPCapture_piece_d_identite.getInstance().mWD_FEN_Permits_de_conduire.estOuverte());

		WDGPWUtilisateur utilisateur = new WDGPWUtilisateur();
		// The user object is only a target here: the test passes if callOneWithUser throws
		// GpwException and fails if it returns.
		try {
			GpwService.callOneWithUser(new WDChaine("agent"), utilisateur);
			fail("login accepted without a groupware");
		} catch (GpwException e) {
			// refused: not initialised
		}
	}
}
