/*
 * Visitor that calls sourceToScreen on every champ it visits, with the origine string given at
 * construction, and ignores plain UI elements.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampListener;

/**
 * Visiteur qui affiche dans chaque champ qu'il visite la valeur de sa source (SourceVersEcran).
 */
class SetTooltipVisitor implements ChampListener {

	final ContainerManager m;
	final String origine;

	SetTooltipVisitor(ContainerManager cont, String origine) {
		this.m = cont;
		this.origine = origine;
	}

	/**
	 * Each visited champ must be a Champ2, or the cast throws ClassCastException; the same origine
	 * string is passed to every champ.
	 */
	@Override
	public boolean visitChamp(Champ c) {
		((Champ2) c).sourceToScreen(origine);
		return true;
	}

	@Override
	public boolean visitElement(UIComponent c) {
		return true;
	}
}
