/*
 * Starts the app through AppStarter and prints the first window's name, title, background and text
 * colours, container size and whether it has controls; it asserts nothing.
 */
package com.fendenex.capture_piece_d_identite.wdgen;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * The README's start command (not a test: surefire's patterns skip it): {@code mvn -q test -Dtest=RunApp} starts the
 * app as Android does and prints what its first window shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Activity activity = AppStarter.start();
		System.out.println("Started activity: " + activity.getClass().getName());
		// An activity that is not a WDActivite has no window to describe, so the run ends after
		// printing its class.
		if (!(activity instanceof WDActivite)) {
			System.out.println("No window is shown.");
			return;
		}
		WDFenetre fenetre = ((WDActivite) activity).getListenerManager();
		View vue = fenetre.getCompConteneur();
		// A background that is not a plain colour prints as #00000000.
		int fond = vue.getBackground() instanceof ColorDrawable ? ((ColorDrawable) vue.getBackground()).getColor() : 0;
		// Maximised is read from the window's layout width: MATCH_PARENT means it fills the
		// screen.
		boolean plein = activity.getWindow().getAttributes().width == ViewGroup.LayoutParams.MATCH_PARENT;
		System.out.println("Window: " + fenetre.getNomFenetre());
		System.out.println("Title: " + activity.getTitle());
		System.out.println(String.format("Background colour: #%08X", fond));
		System.out.println(String.format("Text colour: #%08X", activity.getTitleColor()));
		// The sizes are read after AppStarter's setup has laid the view out; before layout they
		// would be 0.
		System.out.println("Size: " + vue.getWidth() + " x " + vue.getHeight() + (plein ? " (maximised)" : ""));
		// Only whether a first control exists is shown, not how many.
		System.out.println("Fields: " + (fenetre.getPremierChamp() == null ? "none" : "yes"));
	}
}
