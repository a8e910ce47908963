/*
 * Base of report elements (the report, its blocks and its controls) that finds the enclosing
 * report by walking up parents and takes the project from it.
 */
package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.ChampContainer2;

/**
 * Elément d'un état : l'état lui-même, ses blocs et leurs champs.
 */
public abstract class WDElementEtat extends UIComponent
{
	/** Vrai une fois l'élément initialisé (son code d'initialisation exécuté). */
	protected boolean initialized = false;

	/** @return l'état qui contient l'élément */
	public WDEtat getEtatParent()
	{
		ChampContainer2 pere = getPere();
		// Walks up through UIComponent parents until a WDEtat is found; a parent that is not a
		// UIComponent ends the walk with null, so an element outside any report gets null.
		while (pere != null && !(pere instanceof WDEtat)) {
			pere = pere instanceof UIComponent ? ((UIComponent) pere).getPere() : null;
		}
		return (WDEtat) pere;
	}

	/**
	 * @param idPCode traitement de l'élément
	 * @return vrai si le traitement n'a pas de code (le code généré redéfinit la méthode pour ses traitements)
	 */
	public boolean isTraitementVide(int idPCode)
	{
		return false;
	}

	/** @return le projet de l'élément : celui de son état (le code généré de l'état le donne) */
	public WDProjet getProjet()
	{
		final WDEtat etat = getEtatParent();
		// Returns null instead of calling back into this same method when the enclosing report is
		// this element.
		return etat != null && etat != this ? etat.getProjet() : null;
	}

	public IWDEnsembleElement getEnsemble()
	{
		return getProjet();
	}

	public int getModeContexteHF()
	{
		return 1;
	}

	@Override
	public void initialiserObjet()
	{
		super.initialiserObjet();
		initialized = true;
	}
}
