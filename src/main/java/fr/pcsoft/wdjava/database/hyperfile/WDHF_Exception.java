/*
 * Signals a failed HyperFile engine call; it carries only a message, passed unchanged to
 * WDJNIException.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.jni.WDJNIException;

/**
 * Echec d'un appel au moteur HyperFile : le détail de l'erreur est la dernière erreur du moteur.
 */
public class WDHF_Exception extends WDJNIException
{
	public WDHF_Exception(String message)
	{
		super(message);
	}
}
