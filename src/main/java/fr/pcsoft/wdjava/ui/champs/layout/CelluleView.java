/*
 * Container view that keeps a final reference to the WDCellule it was created for, built on the
 * given Android context.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import android.content.Context;

public final class CelluleView extends fr.pcsoft.wdjava.ui.champs.ChampContainer3
{
	final WDCellule cellule;

	public CelluleView(WDCellule cellule, Context pa_context) 
	{
		super(pa_context);
		this.cellule = cellule;
	}

	public final void resetState()
	{
	}
}
