/*
 * Wraps a native WS-Security object as a JniContainer, and the id constructor binds one that
 * already exists. It shares kind 14 with wsAdressage and xsdAttribut, and sub-kind 2 tells it
 * apart.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.JniContainer;

/**
 * Type wsSécurité : sécurité WS-Security d'un client de web service natif, tenu par la partie native (ses propriétés y sont lues et écrites).
 */
@NamedAnnotation(name = "wsSécurité")
public class WDWSSecurityJNI extends JniContainer
{
	public WDWSSecurityJNI()
	{
	}

	public WDWSSecurityJNI(long idJNI)
	{
		super(idJNI);
	}

	@Override
	protected int getKind()
	{
		return 14;
	}

	@Override
	protected int getSubKind()
	{
		return 2;
	}
}
