/*
 * Packs an HTML field, a resource address and a resource type into a Callable, so the field's
 * event code can be invoked later by whoever schedules it.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

import java.util.concurrent.Callable;

/**
 * Appel, sur le thread principal, du traitement "Chargement d'une ressource" d'un champ HTML (289) : il reçoit
 * l'adresse et le type de la ressource et rend faux pour en refuser le chargement.
 */
final class ResourceLoadingCall implements Callable<WDObjet>
{
	private final WDAbstractChampHTML<?> champ;
	private final String url;
	private final int type;

	ResourceLoadingCall(WDAbstractChampHTML<?> champ, String url, int type)
	{
		this.champ = champ;
		this.url = url;
		this.type = type;
	}

	@Override
	public WDObjet call()
	{
		// The address and type are passed as WL values in that order, and the event's result is
		// returned unchanged for the caller to interpret.
		return champ.appelPCode(289, WDCallback.ofString(url), WDCallback.ofInt(type));
	}
}
