/*
 * Loads rows on demand for a list bound to a data source: on each scroll it asks the field's
 * binding manager to move to the first visible row once the visible range runs past the rows the
 * adapter holds.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.widget.AbsListView;

/**
 * Défilement d'une liste en accès direct : la source lit les enregistrements qui arrivent à l'écran.
 */
class ChampScrollListener implements AbsListView.OnScrollListener
{
	final ChampAdapter adapter;
	final AbstractChampListe champ;

	ChampScrollListener(ChampAdapter adapter, AbstractChampListe champ)
	{
		this.adapter = adapter;
		this.champ = champ;
	}

	@Override
	public void onScrollStateChanged(AbsListView vue, int etat)
	{
	}

	@Override
	public void onScroll(AbsListView vue, int premier, int nbVisibles, int total)
	{
		// This only runs when the window reaches beyond the loaded rows: with 50 rows loaded and
		// rows 45 to 54 visible, 50 < 55, so it runs.
		if (champ.bindingManager != null && adapter.getRealCount() < premier + nbVisibles) {
			champ.bindingManager.moveToPosition(premier, false, false);
		}
	}
}
