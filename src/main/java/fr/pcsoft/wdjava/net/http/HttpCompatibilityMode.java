package fr.pcsoft.wdjava.net.http;

/**
 * Manière d'écrire les en-têtes des parties d'un formulaire multipart.
 */
enum HttpCompatibilityMode
{
	/** Tous les en-têtes de chaque partie. */
	STRICT,
	/** Seulement la disposition et le type du contenu, dans le jeu de caractères du corps (comme les navigateurs). */
	BROWSER_COMPATIBLE
}
