/*
 * Declares a field container that resolves a ChampEvent to its OngletVolet.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import fr.pcsoft.wdjava.ui.champs.ChampEvent;
import fr.pcsoft.wdjava.ui.champs.FieldContainer;

public interface OngletVoletProvider extends FieldContainer {	OngletVolet getVoletFromChamp(final ChampEvent champ);
}
