/*
 * Visitor that applyState passes over a super field's contents: it pushes one state value onto
 * each visited field through setEtat and does nothing with other elements.
 */
package fr.pcsoft.wdjava.ui.champs.superchamp;

import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampListener;

class ChampStateSetter implements ChampListener
{
	final SuperChampBase owner;
	final int state;

	ChampStateSetter(SuperChampBase superChampBase, int state)
	{
		owner = superChampBase;
		this.state = state;
	}

	@Override
	public boolean visitElement( UIComponent _objet) {
		return true;
	}

	@Override
	public boolean visitChamp( Champ _objet) {
		((Champ2)_objet).setEtat(state);
		return true;
	}

}
