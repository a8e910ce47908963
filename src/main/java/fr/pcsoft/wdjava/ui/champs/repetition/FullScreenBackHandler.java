package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.activite.BackPressHandler;

class FullScreenBackHandler extends BackPressHandler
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
