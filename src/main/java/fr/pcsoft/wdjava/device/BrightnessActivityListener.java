/*
 * Each time the activity resumes, copies the stored brightness level into its window attributes,
 * unless the level is the automatic setting.
 */
package fr.pcsoft.wdjava.device;

import android.app.Activity;
import android.view.WindowManager;

import fr.pcsoft.wdjava.ui.activite.ActivityEventAdapter;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Réapplique la luminosité choisie à la fenêtre quand son activité revient au premier plan.
 */
final class BrightnessActivityListener extends ActivityEventAdapter
{
	final WDFenetre fenetre;

	BrightnessActivityListener(WDFenetre fenetre)
	{
		this.fenetre = fenetre;
	}

	@Override
	public void onResume(Activity activity)
	{
		int niveau = ScreenBrightness.getBrightness();
		if (niveau != ScreenBrightness.AUTO_BRIGHTNESS)
		{
			WindowManager.LayoutParams attributs = activity.getWindow().getAttributes();
			// The level is a percentage: for example, 60 becomes 0.6 on the 0-to-1 scale that
			// screenBrightness uses.
			attributs.screenBrightness = niveau / 100f;
			activity.getWindow().setAttributes(attributs);
		}
	}
}
