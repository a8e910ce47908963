/*
 * Lays out one row's contents from clones of the zone's controls. applyLayout creates the clones
 * on first use, then syncs scrolling, positions each clone and applies cell styles, in that order,
 * for a given row and size.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;

import fr.pcsoft.wdjava.ui.champs.Champ2;

/**
 * Contenu d'une ligne d'une zone répétée : les clones des champs de la zone, placés comme les champs modèles (une table
 * les place selon ses colonnes, voir {@link #layoutCells(int, int)}).
 */
public class RowCellsView extends ChampListView
{
	public RowCellsView(ZoneRepeteeRenderer renderer, Context context)
	{
		super(renderer, context);
	}

	/**
	 * Crée les clones des champs de la zone (une fois).
	 */
	@Override
	protected void relayout()
	{
		cloneChamps(outer.zoneRepetee.getChampIterator());
	}

	/**
	 * Dispose la ligne pour une ligne du modèle, à la taille donnée (setBounds(largeur, hauteur, minimums, maximums),
	 * comme la remplissent initCellLayoutParams et FullScreenPagerView.measurePage).
	 */
	public void applyLayout(CellColorProvider ligne, Bounds taille)
	{
		if (!initialized) {
			relayout();
		}
		syncScroll(ligne, taille);
		// Here the size's left and top carry the row width and height, as the callers named above
		// fill them.
		layoutCells(taille.left, taille.top);
		applyCellStyles(ligne, false);
	}

	protected void syncScroll(CellColorProvider ligne, Bounds limites)
	{
	}

	/**
	 * Place les clones des champs : à la position de leur champ modèle.
	 */
	protected void layoutCells(int largeurLigne, int hauteurLigne)
	{
		// Only clones that know their source control are placed, each copying that control's
		// position and size; the row size received is not used here.
		for (Champ2 clone : champs) {
			final Champ2 modele = clone.getChampSourceClone();
			if (modele != null) {
				clone.setPositionChamp(modele._getX(), modele._getY(), 0);
				clone.setTailleChamp(modele._getLargeur(), modele._getHauteur(), 0);
			}
		}
	}

	/**
	 * Couleurs des cellules de la ligne.
	 */
	public void applyCellStyles(CellColorProvider ligne, boolean defilement)
	{
	}

	protected boolean isHorizontallyScrollable()
	{
		return false;
	}
}
