/*
 * Keys of the option map of a query tree element; each key maps to one string value stored through
 * setOption.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

/**
 * Options d'un élément de l'arbre SQL d'une requête (négation, forme du LIKE, tri, type de sous-requête...).
 */
public enum EWDOptionRequete
{
	NOT_IN,
	NOT_BETWEEN,
	NOT_LIKE,
	NOT_NULL,
	LIKE_COMMENCE_PAR,
	LIKE_CONTIENT,
	LIKE_FINI_PAR,
	LIKE_CASE_SENSITIVE,
	MATCH_AGAINST_ALL,
	SELECT,
	TYPE_CAST,
	TRI,
	INDEX_RUB,
	TYPE_SOUS_REQUETE,
	OPERATEUR_SOUS_REQUETE
}
