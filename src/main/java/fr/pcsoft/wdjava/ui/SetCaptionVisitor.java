/*
 * Pushes screen values to their sources: each visited field receives the same origin text, and
 * other elements are passed over. Both methods return true.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampListener;

/**
 * Visiteur qui copie dans sa source la valeur de chaque champ qu'il visite (EcranVersSource).
 */
class SetCaptionVisitor implements ChampListener {

	final ContainerManager m;
	final String origine;

	SetCaptionVisitor(ContainerManager cont, String origine) {
		this.m = cont;
		this.origine = origine;
	}

	/**
	 * Every field visited must be a Champ2, or the cast throws ClassCastException.
	 */
	@Override
	public boolean visitChamp(Champ c) {
		((Champ2) c).screenToSource(origine);
		return true;
	}

	@Override
	public boolean visitElement(UIComponent c) {
		return true;
	}
}
