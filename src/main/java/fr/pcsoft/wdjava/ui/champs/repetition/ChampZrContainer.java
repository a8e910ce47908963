/*
 * Gives a repeating control one callback for a property change on one of its child controls,
 * carrying that control, the property and its new value.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.Champ2;

/**
 * Champ qui répète ses champs sur chacune de ses lignes (zone répétée, table) : il est prévenu des propriétés modifiées
 * sur un de ses champs pour les reporter sur la ligne en cours.
 */
public interface ChampZrContainer
{
	void onChampPropertyValueChanged(Champ2 champ, EWDPropriete propriete, WDObjet valeur);
}
