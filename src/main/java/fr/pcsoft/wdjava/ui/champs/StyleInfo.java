/*
 * Mutable set of style overrides in which null frames and -1 colours mean "leave unchanged". clear
 * resets every field to that state so the object can be reused.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.cadre.Cadre;

/**
 * Style appliqué à un champ pour signaler l'état de sa saisie (vide ou invalide), ou style sauvé pour être restauré :
 * un élément à null ou une couleur à -1 n'est pas modifié.
 */
public class StyleInfo
{
	public Cadre cadreExterieur = null;
	public Cadre cadreInterne = null;
	public int couleur = -1;
	public int couleurTexte = -1;
	public int couleurFond = -1;

	public void clear()
	{
		cadreExterieur = null;
		cadreInterne = null;
		couleur = -1;
		couleurTexte = -1;
		couleurFond = -1;
	}
}
