/*
 * Animator listener that removes an item from the repeated zone once its removal animation has
 * ended.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import fr.pcsoft.wdjava.ui.animation.ListItemState;

class RemoveAnimationListener extends AnimatorListenerAdapter
{
	final WDZoneRepetee zoneRepetee;
	final int finalIndex;

	RemoveAnimationListener(WDZoneRepetee iZoneRepetee,int iFinalIndex)
	{
		super();
		zoneRepetee = iZoneRepetee;
		finalIndex = iFinalIndex;
	}

	@Override
  public void onAnimationEnd(Animator iAnimation)
  {
		// Si l'animation n'a pas été annulée
		if ((iAnimation instanceof ListItemState) && (!((ListItemState)iAnimation).isCancelled()))
		{
			zoneRepetee.supprimerElementA(finalIndex);
		}
  }
}
