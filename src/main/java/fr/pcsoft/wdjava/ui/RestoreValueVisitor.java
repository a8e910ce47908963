/*
 * Restores the stored value of each element a container walk passes, and always answers true so
 * the walk never stops early.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.Champ;

class RestoreValueVisitor implements ChampListener {

	final ContainerManager m;

	RestoreValueVisitor(ContainerManager cont) {
		this.m = cont;
	}

	@Override
	public boolean visitChamp(Champ c) {
		// Fields need no separate step here.
		return true;
	}

	@Override
	public boolean visitElement(UIComponent c) {
		c.restaurerValeur();
		return true;
	}
}
