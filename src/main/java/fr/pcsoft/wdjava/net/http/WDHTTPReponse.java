/*
 * Wraps an HTTP response whose data lives in a native object reached through its identifier, and
 * reads values such as the status code back from that object.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.JniContainer;

/**
 * Type httpRéponse : la réponse à une requête HTTP, tenue par la partie native.
 */
@NamedAnnotation(name = "httpRéponse")
public class WDHTTPReponse extends JniContainer
{
	public WDHTTPReponse()
	{
	}

	public WDHTTPReponse(long identifiant)
	{
		super(identifiant);
	}

	@Override
	protected int getJniCategory()
	{
		return 10;
	}

	/**
	 * @return le code de statut HTTP de la réponse (..Code)
	 */
	final int getStatusCode()
	{
		// Goes through the generic property read with PROP_CODE, then takes the value as an int.
		return getValeurProp(EWDPropriete.PROP_CODE).getInt();
	}
}
