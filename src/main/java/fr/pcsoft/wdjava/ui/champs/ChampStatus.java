package fr.pcsoft.wdjava.ui.champs;

/**
 * Etat du contenu d'un champ vérifié par son contrôle de saisie ({@link ChampState#checkState()}).
 */
public enum ChampStatus
{
	/** Contenu valide. */
	OK,
	/** Contenu invalide. */
	INVALID,
	/** Saisie obligatoire et champ vide. */
	EMPTY,
	/** Champ non vérifié (invisible, inactif, dans une zone répétée ou une colonne). */
	UNDEF
}
