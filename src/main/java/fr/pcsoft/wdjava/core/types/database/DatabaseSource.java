package fr.pcsoft.wdjava.core.types.database;

/**
 * Session qui fournit des enregistrements (requête, vue, connexion).
 */
public interface DatabaseSource extends DatabaseSession
{
}
