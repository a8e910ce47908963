/*
 * Load callback that redraws the repeated zone cell whose item has just finished loading.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.cache.LoadCallback;

class CellRedrawListener implements LoadCallback
{
	final WDZoneRepetee zoneRepetee;

	CellRedrawListener(WDZoneRepetee iZoneRepetee)
	{
		zoneRepetee = iZoneRepetee;
	}

	@Override
	public void onItemReady(int iItemIndex)
  {
		zoneRepetee.redessinerCellule(iItemIndex,false);
  }
}
