package fr.pcsoft.wdjava.core;

/**
 * Constantes WL communes aux projets (les constantes générées l'étendent).
 */
public interface IWDConstanteBase
{
}
