/*
 * FastScrollListView that only keeps a reference to its owning WDListe and adds no behaviour of
 * its own.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import android.content.Context;

import fr.pcsoft.wdjava.ui.utils.FastScrollListView;

/**
 * Vue Android d'un champ liste.
 */
class ListViewAdapter extends FastScrollListView
{
	final WDListe liste;

	ListViewAdapter(WDListe liste, Context context)
	{
		super(context);
		this.liste = liste;
	}
}
