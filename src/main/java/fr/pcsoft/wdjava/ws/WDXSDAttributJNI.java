/*
 * Wraps a native XSD attribute as a JniContainer, and the id constructor binds one that already
 * exists. It shares kind 14 with wsAdressage and wsSécurité, and sub-kind 3 tells it apart.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.JniContainer;

/**
 * Type xsdAttribut : attribut d'une entité XSD native, tenu par la partie native (ses propriétés y sont lues et écrites).
 */
@NamedAnnotation(name = "xsdAttribut")
public class WDXSDAttributJNI extends JniContainer
{
	public WDXSDAttributJNI()
	{
	}

	public WDXSDAttributJNI(long idJNI)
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
		return 3;
	}
}
