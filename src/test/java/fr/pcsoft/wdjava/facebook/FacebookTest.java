package fr.pcsoft.wdjava.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	/**
	 * Facebook sign-in, the part that can be reached: a session is given the app's id and the rights it asks
	 * (sorted into read and publish rights as the Facebook SDK sorts them); opening it starts Facebook's login activity
	 * from the window. Waiting for the user's answer then stops on MessageDispatcher's hidden names (see the notes).
	 */
	@Test
	public void connexion() throws Exception {
		Activity fenetre = AppStarter.start();
		WDFBSession session = new WDFBSession();
		session.setProp(EWDPropriete.PROP_APPID, new WDChaine("1234567890"));
		session.setProp(EWDPropriete.PROP_APPSECRET, new WDChaine("0123456789abcdef"));
		IWDCollection droits = (IWDCollection) session.getProp(EWDPropriete.PROP_PERMISSION);
		droits.indexOfElement(new WDChaine("email"), 0);
		droits.indexOfElement(new WDChaine("publish_actions"), 0);
		assertEquals(2, droits.getNbElementTotal());
		assertFalse(droits.isEmpty());
		assertEquals(1, session.permissions.getReadCount());
		assertEquals(1, session.permissions.getPublishCount());

		try {
			FacebookService.getInstance().login(session);
		} catch (ExceptionInInitializerError | NoClassDefFoundError e) {
			// the wait for the answer stops on MessageDispatcher's hidden names
		}
		Intent connexion = shadowOf(fenetre).getNextStartedActivity();
		assertEquals("com.facebook.FacebookActivity", connexion.getComponent().getClassName());
	}
}
