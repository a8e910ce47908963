/*
 * A view that draws one entry of a list or combo: it exposes itself as a TextView, is told the
 * entry's 0-based position, and receives the text and style values in one call.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.widget.TextView;

import fr.pcsoft.wdjava.ui.font.FontInstance;

/**
 * Vue qui affiche un élément d'un champ liste ou combo.
 */
public interface ItemRenderer
{
	TextView asTextView();

	/**
	 * Position (à partir de 0) de l'élément affiché.
	 */
	void setItemIndex(int indice);

	/**
	 * Affiche un élément : son texte, sa couleur de texte (normale, puis à la sélection), sa couleur de fond, sa police
	 * et la hauteur de la ligne.
	 */
	void bindItem(String texte, int couleurTexte, int couleurSelection, int couleurFond, FontInstance police, int hauteurLigne);
}
