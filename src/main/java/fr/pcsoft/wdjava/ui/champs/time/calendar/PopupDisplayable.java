/*
 * Champ that also offers afficherDansPopup, which takes the Champ2 given as parentChampToSync.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;

public abstract interface PopupDisplayable extends Champ
{
	void afficherDansPopup( Champ2 parentChampToSync );
}
