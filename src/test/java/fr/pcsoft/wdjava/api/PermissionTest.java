/*
 * Checks camera permission handling on the app started through AppStarter, with Robolectric
 * shadows to observe and grant requests. The request is seen on the shadow of the activity that
 * AppStarter.start returns. The answer to a request comes back only through the test's Reponse
 * procedure, whose field is read after the second request.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDProcedure;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

	/** The procedure the app passes to PermissionDemande: it keeps the permission it is answered with. */
	public static class Reponse extends WDProcedureInterne {
		/**
		 * Null until the procedure is called; the test reads it only after the permission has been
		 * granted.
		 */
		WDObjet permission;

		Reponse() {
			super("Reponse");
		}

		/**
		 * Keeps its argument and returns null, since nothing uses the procedure's return value.
		 */
		public WDObjet Reponse(WDObjet permission) {
			this.permission = permission;
			return null;
		}
	}

	/**
	 * The camera permission the manifest declares is listed not granted; asked from the window, the request
	 * reaches Android; once granted, asking again answers at once through the procedure.
	 */
	@Test
	public void cameraPermissionAskedAndAnswered() throws Exception {
		Activity fenetre = AppStarter.start();
		WDObjet camera = WDAPIPermission.permissionListe(Manifest.permission.CAMERA);
		assertEquals(Manifest.permission.CAMERA, camera.getProp(EWDPropriete.PROP_NOM).getString());
		// Not granted yet: Robolectric denies a permission until grantPermissions is called.
		assertFalse(camera.getProp(EWDPropriete.PROP_ACCORDE).getBoolean());

		Reponse reponse = new Reponse();
		WDAPIPermission.permissionDemande(new WDChaine(Manifest.permission.CAMERA), new WDProcedure(reponse));
		assertArrayEquals(new String[] { Manifest.permission.CAMERA },
				shadowOf(fenetre).getLastRequestedPermission().requestedPermissions);

		// Granting through the application shadow is what lets the second request be answered at
		// once through the procedure.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		WDAPIPermission.permissionDemande(new WDChaine(Manifest.permission.CAMERA), new WDProcedure(reponse));
		assertTrue(reponse.permission.getProp(EWDPropriete.PROP_ACCORDE).getBoolean());
		assertTrue(WDAPIPermission.permissionListe(Manifest.permission.CAMERA).getProp(EWDPropriete.PROP_ACCORDE).getBoolean());
	}
}
