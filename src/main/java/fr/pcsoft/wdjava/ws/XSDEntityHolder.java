package fr.pcsoft.wdjava.ws;

/**
 * Entité d'un document XSD (paramètre ou réponse d'un web service) dont on lit les sous-éléments par nom.
 */
public interface XSDEntityHolder
{
	/**
	 * @return le sous-élément de ce nom, null s'il n'existe pas
	 */
	XSDEntityHolder getChild(String nom);
}
