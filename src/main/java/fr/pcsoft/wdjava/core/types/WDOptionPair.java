/*
 * Stands for one option of a WDCombinaison. Reading builds a fresh WDBooleen from containsOption
 * on every access, and assigning a true value calls addOption on the shared combination while a
 * false one calls removeOption.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Élément combinaison[option] : vrai si la combinaison contient l'option ; l'affecter ajoute ou retire l'option.
 */
final class WDOptionPair extends WDAbstractObjet
{
	private final WDCombinaison combinaison;
	private final WDCombinaison.Option<?> option;

	WDOptionPair(WDCombinaison combinaison, WDCombinaison.Option<?> option)
	{
		this.combinaison = combinaison;
		this.option = option;
	}

	@Override
	public WDObjet getRefProxy()
	{
		return new WDBooleen(combinaison.containsOption(option));
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		if (valeur.getBoolean())
		{
			combinaison.addOption(option);
		}
		else
		{
			combinaison.removeOption(option);
		}
	}

	@Override
	public void setValeur(boolean valeur)
	{
		// The boolean is wrapped so both overloads share the add/remove logic.
		setValeur(new WDBooleen(valeur));
	}
}
