/*
 * Makes one combination indexed by another behave like a boolean. Reading checks that every option
 * of autre is in combinaison, and an empty autre gives true. Writing adds all of autre's options
 * to combinaison, or removes them all. Both combinations are held by reference, so a write changes
 * combinaison directly.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;

import java.util.ArrayList;

/**
 * Élément combinaison[autreCombinaison] : vrai si la combinaison contient toutes les options de l'autre ; l'affecter
 * les ajoute ou les retire.
 */
final class WDCombinaisonPair extends WDAbstractObjet
{
	private final WDCombinaison combinaison;
	private final WDCombinaison autre;

	WDCombinaisonPair(WDCombinaison combinaison, WDCombinaison autre)
	{
		this.combinaison = combinaison;
		this.autre = autre;
	}

	@Override
	public WDObjet getRefProxy()
	{
		for (WDCombinaison.Option<?> option : autre.options)
		{
			if (!combinaison.containsOption(option))
			{
				return new WDBooleen(false);
			}
		}
		return new WDBooleen(true);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		boolean ajouter = valeur.getBoolean();
		// The copy keeps the loop working when autre is the same object as combinaison, since
		// addOption or removeOption would then change the list being iterated.
		for (WDCombinaison.Option<?> option : new ArrayList<>(autre.options))
		{
			if (ajouter)
			{
				combinaison.addOption(option);
			}
			else
			{
				combinaison.removeOption(option);
			}
		}
	}

	@Override
	public void setValeur(boolean valeur)
	{
		setValeur(new WDBooleen(valeur));
	}
}
