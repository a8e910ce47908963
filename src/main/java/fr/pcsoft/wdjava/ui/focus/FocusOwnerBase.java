package fr.pcsoft.wdjava.ui.focus;

import fr.pcsoft.wdjava.ui.ChildNode;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;

/**
 * Classe de base du Focus
 */
public abstract class FocusOwnerBase {
	/**
	 * Le contexte parent du focus
	 */
	private ChildNode parent=null;
	/**
	 * L'activation du focus
	 */
	protected boolean enabled=true;

	/**
	 * Retourner la fenêtre associée
	 */
	public WindowNode getFenetre() {
		WindowNode retour=null;
		final ChildNode parent=getParent();
		if(parent!=null) {
			if(parent.isFenetre()) {
				retour=(WindowNode)parent;
			} else {
				retour=(WindowNode)parent.getFenetreMere();
			}
		}
		return retour;
	}

	/**
	 * @return the parent
	 */
	final public ChildNode getParent() {
		return parent;
	}

	/**
	 * @param parent the parent to set
	 */
	final public void setParent(final ChildNode parent) {
		this.parent=parent;
	}

	/**
	 * Modifier l'activation du focus
	 * 
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled=enabled;
	}

}
