package fr.pcsoft.wdjava.core.types.database;

/**
 * Rubrique d'un fichier ou d'une requête.
 */
public interface RubriqueBase
{
}
