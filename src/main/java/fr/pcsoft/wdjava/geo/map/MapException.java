/*
 * A FrameworkException that carries only a message, for failures in the map code.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * Erreur de création d'une image de carte (service de cartes injoignable, image illisible).
 */
public class MapException extends FrameworkException
{
	public MapException(String message)
	{
		super(message);
	}
}
