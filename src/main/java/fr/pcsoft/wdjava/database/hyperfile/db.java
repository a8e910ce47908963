package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Marque les classes qui portent l'état d'erreur HyperFile.
 */
public interface db
{
}
