/*
 * Visitor that calls raz on every champ it visits, passing along the sansTraitement flag given at
 * construction, and leaves plain UI elements untouched.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampListener;

/**
 * Visiteur qui remet à sa valeur initiale (RAZ) chaque champ qu'il visite.
 */
class SetEnabledVisitor implements ChampListener {

	final ContainerManager m;
	final boolean sansTraitement;

	SetEnabledVisitor(ContainerManager cont, boolean sansTraitement) {
		this.m = cont;
		this.sansTraitement = sansTraitement;
	}

	/**
	 * Each visited champ must be a Champ2, or the cast throws ClassCastException; raz receives the
	 * flag exactly as it was given to the constructor.
	 */
	@Override
	public boolean visitChamp(Champ c) {
		((Champ2) c).raz(sansTraitement);
		return true;
	}

	@Override
	public boolean visitElement(UIComponent c) {
		return true;
	}
}
