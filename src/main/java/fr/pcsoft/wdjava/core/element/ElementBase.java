package fr.pcsoft.wdjava.core.element;

/**
 * Élément d'un champ liste ou répétition (ligne, option...).
 */
public interface ElementBase
{
}
