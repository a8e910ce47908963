/*
 * Wraps a native WS-Addressing object as a JniContainer, and the id constructor binds one that
 * already exists. Kind 14 with sub-kind 1 sets it apart from wsSécurité (2) and xsdAttribut (3).
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.JniContainer;

/**
 * Type wsAdressage : adressage WS-Addressing d'un client de web service natif, tenu par la partie native (ses propriétés y sont lues et écrites).
 */
@NamedAnnotation(name = "wsAdressage")
public class WDWSAddressingJNI extends JniContainer
{
	public WDWSAddressingJNI()
	{
	}

	public WDWSAddressingJNI(long idJNI)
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
		return 1;
	}
}
