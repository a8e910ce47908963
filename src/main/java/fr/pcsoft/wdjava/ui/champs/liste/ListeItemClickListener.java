package fr.pcsoft.wdjava.ui.champs.liste;

import android.widget.AdapterView;

/**
 * Champ liste : il reçoit les clics (et clics longs) sur ses éléments.
 */
public interface ListeItemClickListener extends AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
}
