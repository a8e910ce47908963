/*
 * Lets a UI element find its enclosing window, and holds the persistence node name and support
 * type recorded by setNomNoeudPersistance.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;

/**
 * Objet graphique placé dans une fenêtre (champ, volet d'onglet, option de menu...) : il connaît sa fenêtre mère et peut
 * recevoir le focus.
 */
public abstract class ChildNode extends UIComponent
{
	/**
	 * Fenêtre qui contient l'objet : le premier de ses pères qui est une fenêtre.
	 */
	public WindowNode getFenetreMere()
	{
		return getParentOfType(WindowNode.class);
	}

	/**
	 * Vrai si la fenêtre mère de l'objet est créée (l'objet a été initialisé dans une fenêtre).
	 */
	public boolean isFenetreCreeExt()
	{
		// A window answers for itself; an element with no window ancestor gives false.
		final WindowNode fenetre = isFenetre() ? (WindowNode) this : getFenetreMere();
		return (fenetre != null) && fenetre.isFenetreCree();
	}

	public String getNomNoeudPersistance()
	{
		return nomNoeudPersistance;
	}

	public int getTypeSupportPersistance()
	{
		return typeSupportPersistance;
	}

	/**
	 * Mémorise le nom du noeud sous lequel la valeur de l'objet est persistée et le type de support qui l'a calculé.
	 */
	public void setNomNoeudPersistance(String nom, int typeSupport)
	{
		nomNoeudPersistance = nom;
		typeSupportPersistance = typeSupport;
	}

	private String nomNoeudPersistance = "";
	/**
	 * Until set, the name is empty text and the type is -1.
	 */
	private int typeSupportPersistance = -1;
}
