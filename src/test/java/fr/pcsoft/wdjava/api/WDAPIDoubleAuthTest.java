/*
 * Starts the app and calls a TOTP key function, which must end in a WDException raised as a WL
 * error.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.erreur.WDException;

@RunWith(RobolectricTestRunner.class)
public class WDAPIDoubleAuthTest {

	/**
	 * What can be reached: the procedure bridge is looked up by hidden names, so there is none, and a two-factor
	 * function (like the phone and postcode masks) ends in a WL error, not in a Java crash.
	 */
	@Test
	public void sansPontUneErreurWL() throws Exception {
		AppStarter.start();
		// If the call returns normally or throws any other throwable, assertThrows fails.
		assertThrows(WDException.class, () -> WDAPIDoubleAuth.doubleAuthGenereCleTOTP("JBSWY3DPEHPK3PXP"));
	}
}
