package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.champs.Champ2;

/**
 * Vue qui saisit elle-même la valeur d'un champ d'une ligne (à la place du clone du champ).
 */
public interface EditorView
{
	/**
	 * Le champ saisi par la vue pour ce champ modèle, null si elle n'en saisit pas.
	 */
	Champ2 getEditedChamp(Champ2 champ);
}
