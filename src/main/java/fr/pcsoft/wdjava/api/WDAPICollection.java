package fr.pcsoft.wdjava.api;

/**
 * Fonctions WL des piles, files et listes (la classe que désignent leurs annotations).
 */
public class WDAPICollection
{
}
