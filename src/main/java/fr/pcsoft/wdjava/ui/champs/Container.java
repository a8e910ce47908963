package fr.pcsoft.wdjava.ui.champs;

/**
 * Gestionnaire des objets d'un conteneur.
 */
public interface Container
{
}
