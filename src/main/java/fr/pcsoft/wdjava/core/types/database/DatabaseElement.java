package fr.pcsoft.wdjava.core.types.database;

/**
 * Élément d'une base de données (fichier, rubrique...).
 */
public interface DatabaseElement
{
}
