/*
 * Checked exception; its message is the error text to report when moving a row fails.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Déplacement de ligne impossible (indice hors des lignes, champ cible d'un autre type) : le message est celui de
 * l'erreur WL à signaler.
 */
public class LineMoveException extends Exception
{
	public LineMoveException(String message)
	{
		super(message);
	}
}
