package fr.pcsoft.wdjava.etat;

/**
 * Elément d'un état qui imprime un état interne.
 */
public interface ElementEtatInterne
{
	/** @return l'état interne imprimé par l'élément */
	WDEtat getEtatSource();
}
