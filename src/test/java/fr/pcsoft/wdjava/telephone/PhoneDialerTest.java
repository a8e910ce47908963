package fr.pcsoft.wdjava.telephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.api.WDAPITel;

@RunWith(RobolectricTestRunner.class)
public class PhoneDialerTest {

	/**
	 * J57: TelDialerAffiche starts the dialer with the number, spaces and dashes taken out; a number with a character
	 * that can't be dialled is refused (the WL error is reported) and starts nothing.
	 */
	@Test
	public void composeurAvecLeNumero() throws Exception {
		AppStarter.start();
		assertTrue(WDAPITel.telDialerAffiche("06 12-34 56 78").getBoolean());
		Intent composeur = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("0612345678", composeur.getData().toString());

		assertFalse(WDAPITel.telDialerAffiche("06 12 AB").getBoolean());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
