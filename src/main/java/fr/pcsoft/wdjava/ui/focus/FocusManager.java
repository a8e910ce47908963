package fr.pcsoft.wdjava.ui.focus;

import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.champs.Champ2;

/**
 * Gestionnaire du focus
 */
public class FocusManager extends FocusOwnerBase {

	/**
	 * Le champ ayant le focus
	 */
	private Champ2 focusedChamp=null;

	/**
	 * Mettre le focus sur le champ suivant
	 */
	public boolean focusNext() {
		if(enabled) {
			final WindowNode fenetre=getFenetre();
			if(fenetre!=null) {
				final Champ2 champ=fenetre.getChampNavigableSuivant();
				if(champ!=null) {
					champ.prendreFocus();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Mettre le focus sur le champ précédent
	 */
	public boolean focusPrevious() {
		if(enabled) {
			final WindowNode fenetre=getFenetre();
			if(fenetre!=null) {
				final Champ2 champ=fenetre.getChampNavigablePrecedent();
				if(champ!=null) {
					champ.prendreFocus();
					return true;
				}
			}
		}
		return false;

	}

	static protected FocusManager instance=null;

	/**
	 * Retourner l'objet du gestionnaire de focus
	 */
	static public final FocusManager getInstance() {
		if(instance==null) {
			instance=new FocusManager();
		}
		return instance;
	}

	/**
	 * @return the focusedChamp
	 */
	public Champ2 getFocusedChamp() {
		return focusedChamp;
	}

	private FocusManager() {
	}

	/**
	 * Modifier le champ en focus
	 * 
	 * @param champ
	 */
	public void setFocusedChamp(final Champ2 champ) {
		focusedChamp=champ;
	}
}
