package fr.pcsoft.wdjava.ui.cache;

/**
 * Marqueur des vues dont l'aperçu est capturé en les dessinant sur un canevas
 * plutôt qu'au travers du cache de dessin.
 */
public interface Cacheable
{

}
