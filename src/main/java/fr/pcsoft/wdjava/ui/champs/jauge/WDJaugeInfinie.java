/*
 * Wraps an indeterminate Android ProgressBar that is created on the first getCompPrincipal call
 * and added once, filling the container. Subclasses choose its shape by overriding getTypeJauge;
 * this class returns 0, a horizontal bar.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayoutParams;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

/**
 * Jauge infinie : une animation d'attente sans valeur (cercle qui tourne, ou barre qui défile pour le type 0).
 */
public class WDJaugeInfinie extends BaseChamp
{
	private ProgressBar vue = null;

	/**
	 * Type de la jauge : 0 barre horizontale, sinon cercle.
	 */
	protected int getTypeJauge()
	{
		return 0;
	}

	@Override
	public View getCompPrincipal()
	{
		// Later calls return the same bar without adding it to the container again.
		if (vue == null) {
			vue = getTypeJauge() == 0
					? new ProgressBar(ActivityHelper.getContext(), null, android.R.attr.progressBarStyleHorizontal)
					: new ProgressBar(ActivityHelper.getContext());
			// Indeterminate mode means the bar shows no progress value, only the looping
			// animation.
			vue.setIndeterminate(true);
			((ViewGroup) getCompConteneur()).addView(vue, new AbsoluteLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return vue;
	}

	@Override
	public void terminerInitialisation()
	{
		// Makes sure the bar exists and is in the container before the base initialisation runs.
		getCompPrincipal();
		super.terminerInitialisation();
	}

	/**
	 * The colour is converted by ColorUtils2.toArgb and set as the tint of the indeterminate
	 * drawable; getCompPrincipal creates the bar if needed.
	 */
	@Override
	protected void appliquerCouleur(int couleur)
	{
		((ProgressBar) getCompPrincipal()).setIndeterminateTintList(android.content.res.ColorStateList.valueOf(ColorUtils2.toArgb(couleur)));
	}
}
