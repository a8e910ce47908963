/*
 * Saves values during a visit: visitElement calls sauverValeur on each element, while visitChamp
 * does nothing; both return true.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampListener;

/**
 * Visiteur qui sauve la valeur persistante de chaque objet qu'il visite.
 */
class RefreshVisitor implements ChampListener {

	final ContainerManager m;

	RefreshVisitor(ContainerManager cont) {
		this.m = cont;
	}

	@Override
	public boolean visitChamp(Champ c) {
		return true;
	}

	@Override
	public boolean visitElement(UIComponent c) {
		c.sauverValeur();
		return true;
	}
}
