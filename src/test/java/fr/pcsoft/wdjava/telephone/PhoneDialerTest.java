/*
 * Checks WDAPITel.telDialerAffiche against a dialer activity registered in Robolectric's package
 * manager. The intent the call starts is read back and compared with what the dialer's filter
 * accepts. A number holding letters is tried last.
 */
package fr.pcsoft.wdjava.telephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.api.WDAPITel;

@RunWith(RobolectricTestRunner.class)
public class PhoneDialerTest {

	/**
	 * The part that can be reached: with a dialer installed, TelDialerAffiche takes the spaces and dashes out of
	 * the number and starts an intent with it, but the intent's action is hidden (empty) and the number has no scheme
	 * (the scheme and the encoding's name are hidden too), so the dialer doesn't answer it: no dialer opens. A number
	 * with a character that can't be dialled is refused (the WL error is reported) and starts nothing.
	 */
	@Test
	public void composeurNonTrouve() throws Exception {
		// A dialer activity answering ACTION_DIAL for the tel scheme in the default category is
		// registered before the app starts, so a correctly formed dial intent would find it.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
		shadowOf(pm).addActivityIfNotPresent(dialer);
		IntentFilter filtre = new IntentFilter(Intent.ACTION_DIAL);
		filtre.addCategory(Intent.CATEGORY_DEFAULT);
		filtre.addDataScheme("tel");
		shadowOf(pm).addIntentFilterForActivity(dialer, filtre);
		AppStarter.start();

		// The call reports true because it starts the intent, even though nothing will resolve
		// that intent.
		assertTrue(WDAPITel.telDialerAffiche("06 12-34 56 78").getBoolean());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("", intent.getAction());
		assertEquals("0612345678", intent.getDataString());
		assertNull(intent.getData().getScheme());
		// The started intent resolves to nothing, while a standard tel: dial intent resolves to
		// the registered activity. This shows the dialer is present and that it is the started
		// intent it ignores.
		assertNull(pm.resolveActivity(intent, 0));
		assertNotNull(pm.resolveActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0612345678")), 0));

		// The letters make the call return false, and no activity is started, so the queue of
		// started activities is empty.
		assertFalse(WDAPITel.telDialerAffiche("06 12 AB").getBoolean());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
