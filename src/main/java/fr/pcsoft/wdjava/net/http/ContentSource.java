package fr.pcsoft.wdjava.net.http;

/**
 * Contenu envoyé dans une requête, dont la taille peut être connue à l'avance.
 */
interface ContentSource
{
	/**
	 * @return la taille du contenu en octets, -1 si elle n'est pas connue
	 */
	long getContentLength();
}
