/*
 * Passes property changes of a field to its repeating container, but only for forced refreshes
 * while bit 8 of the field's state flags is clear and it has no linked object.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.PropertyHolder;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.repetition.ChampZrContainer;

class ChampPropertyForwarder extends PropertyHolder
{
	final Champ2			champ;
	final ChampZrContainer	container;

	@Override
	public void setProp(EWDPropriete prop, WDObjet _property, boolean _forceRefresh)
	{
		// Non-forced changes are dropped, and nothing is stored here.
		if (_forceRefresh && (champ.stateFlags & 8) == 0
				&& champ.linkedObject == null)
		{
			container.onChampPropertyValueChanged(champ, prop, _property);
		}
	}

	ChampPropertyForwarder(Champ2 champ, ChampZrContainer container)
	{
		this.champ = champ;
		this.container = container;
	}
}
