/*
 * Applies a window's closing animation when its activity finishes, then unregisters itself from
 * that window so it acts once per registration.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.app.Activity;
import android.content.res.Resources;

import fr.pcsoft.wdjava.ui.activite.ActivityHost;
import fr.pcsoft.wdjava.ui.activite.ActivityEventAdapter;

final class ActivityTransitionListener extends ActivityEventAdapter
{
	final int animationOnClose;
	final ActivityHost host;

	ActivityTransitionListener(int animationOnClose, ActivityHost host)
	{
		super();
		this.animationOnClose = animationOnClose;
		this.host = host;
	}

	@Override public void onFinish(Activity activity)
	{
		try
		{
			Resources resources = activity.getResources();

			int onOpen = 0;
			int onClose = 0;

			// INVALID_ID skips the lookup and leaves both ids at 0, which
			// overridePendingTransition treats as no animation.
			if (animationOnClose != TransitionUtils.INVALID_ID)
			{
				onOpen = TransitionUtils.getAnimationResId(resources, animationOnClose, true);
				onClose = TransitionUtils.getAnimationResId(resources, animationOnClose, false);
			}

			if (onOpen >= 0 && onClose >= 0)
			{
				activity.overridePendingTransition(onOpen, onClose);
			}
		}
		finally
		{
			// This runs even if the lookup throws, so the listener is removed whenever the window
			// still exists.
			if (host != null && host.getFenetre() != null)
			{
				host.getFenetre().supprimerEcouteurActivite(this);
			}
		}
	}
}
