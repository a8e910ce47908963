/*
 * Lets a test open a window of its own inside the running app. open records the window in a static
 * field and opens it modelessly. It then builds the activity this posts and drains the main
 * looper. The overrides tie each such window to the app's project singleton and give it a fixed
 * template name.
 */
package com.fendenex.capture_piece_d_identite.wdgen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.champs.fenetre.TypeOuverture;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Base of the tests' windows, written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire): they
 * belong to the app's project, with its template. Each declares its controls and its activity, which shows
 * {@link #instance}.
 */
public abstract class TestWindow extends WDFenetre {

	/** The window the test opened last: the one its activity shows. */
	protected static WDFenetre instance;

	/** Opens the window as the app does and creates the activity it starts. */
	public static Activity open(WDFenetre window) throws Exception {
		// Set before ouvre and before the activity is built, because a subclass's activity returns
		// this field from getFenetre while it is being created.
		instance = window;
		window.ouvre(TypeOuverture.NON_MODALE);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Override
	public IWDEnsembleElement getEnsemble() {
		return GWDPCapture_piece_d_identite.getInstance();
	}

	@Override
	public WDProjet getProjet() {
		return GWDPCapture_piece_d_identite.getInstance();
	}

	@Override
	public String getNomGabarit() {
		return "250 PHOENIX#WM";
	}
}
