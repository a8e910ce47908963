/*
 * Forwards a drawable's invalidate and schedule callbacks to the owning button's view. Each call
 * does nothing while that view is null.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import android.graphics.drawable.Drawable;

class DrawableCallbackRelay implements Drawable.Callback
{
	final WDBouton	owner;

	@Override
	public void unscheduleDrawable(Drawable who,Runnable what)
	{
		if (owner.view != null)
		{
			owner.view.unscheduleDrawable(who,what);
		}
	}

	@Override
	public void invalidateDrawable(Drawable who)
	{
		if (owner.view != null)
		{
			// Redraws the whole view, not just the drawable's bounds.
			owner.view.invalidate();
		}
	}

	DrawableCallbackRelay(WDBouton bouton)
	{
		owner = bouton;
	}

	@Override
	public void scheduleDrawable(Drawable who,Runnable what,long when)
	{
		if (owner.view != null)
		{
			owner.view.scheduleDrawable(who,what,when);
		}
	}
}
