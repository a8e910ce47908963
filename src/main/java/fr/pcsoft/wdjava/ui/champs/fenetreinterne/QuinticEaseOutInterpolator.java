package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import android.view.animation.Interpolator;

/**
 * Interpolateur utilisant une formule de lissage quintique (la pente est nulle
 * à la fin du parcours).
 */
final class QuinticEaseOutInterpolator implements Interpolator
{
	@Override
	public float getInterpolation(float t)
	{
		float anim = t - 1.0f;
		return (anim * anim * anim * anim * anim) + 1.0f;
	}
}
