/*
 * Describes the field that raised a change, as seen by listeners and persistence storage: its
 * identity, anchoring, parent window or super-field, repainting, and its persistence node name,
 * which is set together with its storage type.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.champs.superchamp.WDSuperChamp;

/**
 * Champ vu par ceux qui suivent ses changements (écouteurs, stockage de la persistance) : le champ source de l'événement.
 */
public interface ChampEvent
{
	String getName();

	long getQUID();

	String getChecksum();

	int getAnchorOptions();

	WDSuperChamp getSuperChamp();

	WindowNode getFenetreMere();

	void repeindreChamp();

	String getNomNoeudPersistance();

	int getTypeSupportPersistance();

	void setNomNoeudPersistance(String nom, int typeSupport);
}
