package fr.pcsoft.wdjava.etat;

/**
 * Elément d'un état qui imprime un état interne.
 */
public abstract class ElementEtatInterne extends WDElementEtat
{
	/** @return l'état interne imprimé par l'élément */
	public abstract WDEtat getEtatSource();
}
