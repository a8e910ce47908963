/*
 * Reads an HTML attribute held natively through JniContainer, in JNI category 29 and type 2. The
 * name property uses flag 4 and every other property uses flag 10. The attribute's value as a
 * whole is its PROP_VALEUR property.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.JniContainer;

/**
 * Type htmlAttribut : un attribut (nom, valeur) d'un nœud HTML, tenu par la partie native.
 */
@NamedAnnotation(name = "htmlAttribut")
public class WDHTMLAttribut extends JniContainer
{
	public WDHTMLAttribut()
	{
		super();
	}

	public WDHTMLAttribut(long p_numHandle)
	{
		super(p_numHandle);
	}

	@Override
	protected int getJniCategory()
	{
		return 29;
	}

	@Override
	protected int getJniType()
	{
		return 2;
	}

	@Override
	protected int getPropertyFlag(EWDPropriete p_type)
	{
		return p_type == EWDPropriete.PROP_NOM ? 4 : 10;
	}

	@Override
	public WDObjet getValeur()
	{
		return getValeurProp(EWDPropriete.PROP_VALEUR);
	}
}
