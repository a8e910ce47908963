package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Marque les classes de l'accès aux bases de données (gestionnaire HF, dialectes SQL, curseurs).
 */
public interface ConfigVisitor
{
}
