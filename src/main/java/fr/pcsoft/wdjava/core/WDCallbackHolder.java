package fr.pcsoft.wdjava.core;

/**
 * Marque les objets (fenêtres, champs) dont les méthodes peuvent être appelées comme des procédures par leur nom.
 */
public interface WDCallbackHolder
{
}
