package fr.pcsoft.wdjava.core.types;

/**
 * Valeur WL d'un type composé (point, rectangle, tableau, classe...) : une WDObjetBase qui porte elle-même sa valeur.
 */
public abstract class WDType extends WDObjetBase
{
}
