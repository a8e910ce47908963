/*
 * Visitor that hands its stored plan number to majPlan on every champ it visits, and accepts plain
 * UI elements without doing anything to them.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampListener;

/**
 * Visiteur qui affiche dans chaque champ qu'il visite le plan en cours de son conteneur.
 */
class SetColorVisitor implements ChampListener {

	final ContainerManager m;
	final int plan;

	SetColorVisitor(ContainerManager cont, int plan) {
		this.m = cont;
		this.plan = plan;
	}

	/**
	 * Every champ passed in must be a Champ2, or the cast throws ClassCastException; the method
	 * returns true for every champ.
	 */
	@Override
	public boolean visitChamp(Champ c) {
		((Champ2) c).majPlan(plan);
		return true;
	}

	@Override
	public boolean visitElement(UIComponent c) {
		return true;
	}
}
