package fr.pcsoft.wdjava.core.types.database;

/**
 * Session ouverte sur une base de données.
 */
public interface DatabaseSession
{
}
