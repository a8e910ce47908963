/*
 * Gives access to a list field's view and to its item count.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.view.View;

/**
 * Champ liste : sa vue liste et son nombre d'éléments (pour savoir s'il peut encore défiler).
 */
public interface ListFieldAdapter
{
	View getListView();

	int getItemCount();
}
