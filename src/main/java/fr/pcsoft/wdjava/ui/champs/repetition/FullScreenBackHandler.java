/*
 * Handles the back key by making the zone leave full-screen mode, then returns true to mark the
 * event consumed.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.activite.ActivityEventAdapter;

class FullScreenBackHandler extends ActivityEventAdapter
{
	final FullScreenPagerView outer;

	FullScreenBackHandler(FullScreenPagerView outer) {
		this.outer = outer;
	}

	@Override
	public boolean onBackPressed()
	{
		outer.zoneRepetee.exitFullScreenMode();
		return true;
	}
}
