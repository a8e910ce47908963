/*
 * Kinds of HyperFile element a session can open; no behaviour attached.
 */
package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Nature de l'élément HyperFile ouvert par une session (connexion, fichier, requête, rubrique ou table mémoire).
 */
public enum ActionType
{
	CONNEXION,
	FICHIER,
	REQUETE,
	RUBRIQUE,
	MEMOIRE
}
