/*
 * Picks which frame of a sprite bitmap a button shows from its view state. The bitmap is cut into
 * equal-width frames, in the order normal, pressed, disabled, focused. The frame count comes from
 * the owner's layout flags.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import android.graphics.Bitmap;
import android.graphics.Rect;

import fr.pcsoft.wdjava.ui.cache2.ImageParams;
import fr.pcsoft.wdjava.ui.drawable.SpriteDrawable;

final class BoutonSpriteDrawable extends SpriteDrawable
{
	final WDBouton	owner;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean onStateChange(int[] stateSet)
	{
		boolean changed = false;
		// A count of 1 or less means one image, so there is no state to switch and nothing
		// changes.
		byte nbFrames = ImageParams.getByte(owner.layoutFlags,32);
		if (nbFrames <= 1)
		{
			return false;
		}
		// Example: a frame width of 400 with 4 frames gives fw 100. Disabled selects 200 to 300,
		// pressed 100 to 200 and focused 300 to 400.
		final int fw = getFrameWidth() / nbFrames;
		final int fh = getFrameHeight();
		// une image par état : normal, pressé, désactivé, focus
		final Rect region = new Rect(0,0,fw,fh);
		if ((!owner.view.isEnabled()) && nbFrames >= 3)
		{
			region.set(fw * 2,0,fw * 3,fh);
		}
		else
		{
			// Pressed wins because the loop stops on it. Focused does not stop the loop, so a
			// later pressed entry still overrides it.
			for (int i = 0; i < stateSet.length; i++)
			{
				if ((stateSet[i] == android.R.attr.state_pressed) && nbFrames >= 2)
				{
					region.set(fw,0,fw * 2,fh);
					break;
				}
				if ((stateSet[i] == android.R.attr.state_focused) && nbFrames >= 4)
				{
					region.set(fw * 3,0,fw * 4,fh);
				}
			}
		}
		// les limites destination
		if (!lastBounds.equals(region))
		{
			// The source region is reset and a redraw requested only when the region differs from
			// lastBounds, and only then is true returned.
			setSourceRect(region.left,region.top,region.right,region.bottom);
			invalidateSelf();
			changed = true;
		}
		return changed;
	}

	public BoutonSpriteDrawable(WDBouton bouton,Bitmap bitmap)
	{
		super(bitmap);
		owner = bouton;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isStateful()
	{
		// Same frame-count test as the early return in onStateChange.
		return ImageParams.getByte(owner.layoutFlags,32) > 1;
	}
}
