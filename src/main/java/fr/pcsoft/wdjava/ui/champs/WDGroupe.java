/*
 * Group that forwards to its member fields in the order they were added. Writing a property sets
 * it on every member. Reading a property returns the first member's value, or the component's own
 * value when the group is empty. The occurrence is the exception: it is the member count.
 */
package fr.pcsoft.wdjava.ui.champs;

import java.util.ArrayList;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Groupe de champs d'une fenêtre : une propriété modifiée sur le groupe l'est sur chacun de ses champs ; RAZ remet
 * chacun de ses champs à sa valeur initiale.
 */
public class WDGroupe extends UIComponent
{
	private final ArrayList<Champ2> champs = new ArrayList<Champ2>();

	public void ajouterChamp(Champ2 champ)
	{
		champs.add(champ);
	}

	public void raz(boolean sansTraitement)
	{
		for (Champ2 champ : champs) {
			champ.raz(sansTraitement);
		}
	}

	@Override
	public WDEntier4 getOccurrence()
	{
		return new WDEntier4(champs.size());
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_OCCURRENCE) {
			return getOccurrence();
		}
		// With members A and B, reading a property after changing only A gives A's value.
		return champs.isEmpty() ? super.getProp(propriete) : champs.get(0).getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		for (Champ2 champ : champs) {
			champ.setProp(propriete, valeur);
		}
	}

	@Override
	public String getString()
	{
		return getName();
	}


	@Override
	public void release()
	{
		champs.clear();
		super.release();
	}
}
