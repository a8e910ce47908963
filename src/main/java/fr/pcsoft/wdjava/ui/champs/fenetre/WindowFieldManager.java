/*
 * Holds the fields of one window and runs the three creation steps that WindowNode.creerFenetre
 * calls in order: generated field creation, user-rights states, then the end of initialisation of
 * each field.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import java.util.Iterator;

import fr.pcsoft.wdjava.gpw.GpwBootstrap;
import fr.pcsoft.wdjava.ui.ContainerManager;
import fr.pcsoft.wdjava.ui.champs.Champ2;

/**
 * Gestionnaire des champs d'une fenêtre.
 */
public class WindowFieldManager extends ContainerManager
{
	private final WindowNode fenetre;

	WindowFieldManager(WindowNode fenetre)
	{
		this.fenetre = fenetre;
	}

	@Override
	public Champ2 getOwner()
	{
		return fenetre;
	}

	/**
	 * Crée les champs de la fenêtre (code généré).
	 */
	public void creerChamps()
	{
		fenetre.creerChamps();
	}

	/**
	 * Affecte aux champs créés les états que leur donnent les droits de l'utilisateur (groupware utilisateur).
	 */
	public void affecterProprietes()
	{
		// Runs after creerChamps, so the rights states apply to fields that already exist.
		GpwBootstrap.applyGpwStates(fenetre);
	}

	/**
	 * Termine l'initialisation de chaque champ maintenant que la fenêtre est créée.
	 */
	public void rechercherDescriptions()
	{
		Iterator it = elementIterator();
		// A null iterator means there is nothing to finish; elements that are not Champ2 are
		// skipped.
		while (it != null && it.hasNext()) {
			Object element = it.next();
			if (element instanceof Champ2) {
				((Champ2) element).finInit();
			}
		}
	}
}
