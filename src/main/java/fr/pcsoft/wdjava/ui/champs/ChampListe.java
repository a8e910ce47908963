/*
 * Adds an item count to fields that display a list.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ qui présente une liste d'éléments (liste, combo).
 */
public interface ChampListe extends Champ
{
	int getItemCount();
}
