/*
 * Checks the app's start and the end of its first window, with the app started through AppStarter.
 * The first test reads the window from the project singleton and compares its title, colours and
 * layout with the activity. The second sends Back and drives the kept controller through teardown.
 * It then reopens the window and checks that a fresh start intent is posted.
 */
package com.fendenex.capture_piece_d_identite.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.TypeOuverture;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Started as Android starts it, the app opens FEN_Permits_de_conduire with the title, colours (BGR in the
	 * generated code) and size that initialiserObjet sets.
	 */
	@Test
	public void startOpensFirstWindow() throws Exception {
		Activity activity = AppStarter.start();

		assertTrue(activity instanceof GWDFFEN_Permits_de_conduire.WDActiviteFenetre);
		assertEquals(activity, ActivityHelper.getCurrentActivity());
		// The project singleton holds the window instance the activity shows, so checks on the
		// window and on the activity describe the same screen.
		GWDFFEN_Permits_de_conduire fenetre = GWDPCapture_piece_d_identite.getInstance().mWD_FEN_Permits_de_conduire;
		assertTrue(fenetre.estOuverteEtAffichee());
		assertEquals("FEN_Permits_de_conduire", fenetre.getNomFenetre());
		assertEquals("Permit de conduire", activity.getTitle().toString());
		// background 0xFFFFFF and text 0x000000 (BGR): white and black; automatic text 0x68635F (BGR) is 0x5F6368
		assertEquals(0xFFFFFFFF, ((ColorDrawable) fenetre.getCompConteneur().getBackground()).getColor());
		assertEquals(0xFF000000, activity.getTitleColor());
		assertEquals(0x68635F, fenetre.getCouleurTexteAutomatique());
		// maximised: the window fills the screen
		WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attributes.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attributes.height);
		// The container is as wide as the decor view, so the content really spans the window and
		// not only its layout parameters.
		assertEquals(activity.getWindow().getDecorView().getWidth(), fenetre.getCompConteneur().getWidth());
	}

	/**
	 * Leaving the window (Back) finishes its activity and closes the window: the app has no open window left, and
	 * opening it again starts a new activity for it.
	 */
	@Test
	public void backClosesTheWindow() throws Exception {
		Activity activity = AppStarter.start();
		GWDFFEN_Permits_de_conduire fenetre = GWDPCapture_piece_d_identite.getInstance().mWD_FEN_Permits_de_conduire;

		activity.onBackPressed();
		// onBackPressed only marks the activity finishing; Robolectric runs no lifecycle by
		// itself, so the controller is taken through pause, stop and destroy before the window's
		// state is checked.
		AppStarter.lastController().pause().stop().destroy();
		assertTrue(activity.isFinishing());
		assertFalse(fenetre.estOuverte());
		assertEquals(0, ApplicationManager.getInstance().getOpenWindowCount());

		fenetre.ouvre(TypeOuverture.NON_MODALE);
		// The new intent is only inspected, not built into an activity, so the window reports
		// itself open as soon as ouvre has posted its start.
		Intent relance = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GWDFFEN_Permits_de_conduire.WDActiviteFenetre.class.getName(), relance.getComponent().getClassName());
		assertTrue(fenetre.estOuverte());
	}
}
