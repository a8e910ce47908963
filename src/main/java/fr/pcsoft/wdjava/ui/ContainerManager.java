package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.champs.refresh.Refreshable;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.FieldContainer;
import fr.pcsoft.wdjava.ui.champs.ZOrderComparator;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Classe de base des gestionnaires d'éléments des champs conteneurs.
 */
public abstract class ContainerManager extends ElementContainer {

	/**
	 * Code couleur de la couleur de fond.
	 */
	private int backgroundColor = -16777215;

	@Override
	public abstract Champ2 getOwner();

	@Override
	public void addElement(String nom, UIComponent element) {
		super.addElement(nom, element);
		// Only Champ2 elements are installed into the owner, which must be a FieldContainer.
		if (element instanceof Champ2) {
			((FieldContainer) getOwner()).installerChamp((Champ2) element);
		}
	}

	public void anchorChildren(int deltaX, int deltaY, int w, int h, int flags) {
		final Champ2 _cont = getOwner();
		// Nothing moves while anchoring is disabled on the owner.
		if (!_cont.isAncrageActif()) {
			return;
		}
		// On rafraichit à la fin de l'opération les splitters si besoin:
		final ArrayList<Refreshable> _rafraich = new ArrayList<Refreshable>();
		// On redimensionne ensuite chaque sous-éléments.
		Champ2 _champ;
		for (WDObjet cp : elements.values()) {
			if (cp.isChamp()) {
				_champ = (Champ2) cp;
				// Splitters are collected here and refreshed only after every child has been
				// anchored, so the refresh sees the final layout.
				if (_champ.isSplitter()) {
					_rafraich.add((Refreshable) _champ);
				}
				_champ.ancrer(deltaX, deltaY, w, h, flags);
			}
		}
		// Si on a des splitter il faut forcer leur rafraichissement.
		if (!_rafraich.isEmpty()) {
			for (Refreshable _r : _rafraich) {
				_r.refresh();
			}
		}
	}

	@Override
	public final void dispatchCode14() {
		final ChildNode _owner = getOwner();
		// When the owner is itself a window, it serves as its own parent window.
		final WindowNode _fm = _owner.isFenetre() ? (WindowNode) _owner
						: (WindowNode) _owner.getFenetreMere();
		// On lance le code 14 si la fenêtre mère n'est pas ouverte & affichée, si le conteneur est une fenêtre ou si
		// c'est potentiellement du contenu d'une fenêtre interne...
		if ((_fm == null) || !_fm.estOuverteEtAffichee() || _owner.isFenetre()
						|| (_owner instanceof InternalWindow)
						|| (_owner.getParentOfType(InternalWindow.class) != null)) {
			// Unlike code 35, code 14 also runs whenever the owner is a window.
			super.dispatchCode14();
		}
	}

	/**
	 * Cette méthode a pour rôle de définir la valeur de la propriété paralaxe à l'ensemble des sous champ du champ
	 * conteneur.
	 * 
	 * @param px int
	 * @param py int
	 */
	public final void applyParallax(int px, int py) {
		for (UIComponent element : elements.values()) {
			if (element.isChamp()) {
				((Champ2) element).doParallax(px, py);
			}
		}
	}

	/**
	 * Cette méthode a pour rôle de trier les éléments du conteneur et de mettre à jour la liste passée en paramètre
	 * à partir de ces éléments triés.
	 */
	public void sortElements(ArrayList<UIComponent> list) {
		// Sorts a copy, so the map's own order is left untouched.
		final ArrayList<UIComponent> _sorted = new ArrayList<UIComponent>(elements.values());
		Collections.sort(_sorted, new ZOrderComparator());
		ViewUtils.linkNavigationOrder(list, _sorted);
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur de fond à utiliser pour le conteneur en tenant compte de sa
	 * hiérarchie. Si le conteneur n'a pas de couleur de fond alors on cherche graphiquement son conteneur père et ainsi
	 * de suite...
	 * 
	 * @return int
	 */
	public final int resolveBackgroundColor() {
		// -16777215 is the initial value and means the container has no colour of its own. The
		// nearest FieldContainer ancestor is asked instead, recursively. With no ancestor, the
		// sentinel itself is normalized.
		if (backgroundColor == -16777215) {
			final FieldContainer _parent = getOwner().getParentOfType(FieldContainer.class);
			if (_parent != null) {
				return ((ContainerManager) _parent.getConteneurManager()).resolveBackgroundColor();
			}
		}
		return ColorUtils2.toArgb(backgroundColor);
	}

	public void visitFields(ChampListener listener, boolean recursive) {
		final Collection<UIComponent> _elements = elements.values();
		for (UIComponent _cp : _elements) {
			// Dans le cas des fenêtres & enfants de fenêtre on n'exécute pas la commande sur les enfants si ce n'est pas
			// un champ...
			if (!_cp.isChamp()) {
				// Non-field elements are skipped without ending the visit. Only a false from
				// acceptField stops it.
				continue;
			}
			if (listener.visitChamp((Champ) _cp)) {
				if (recursive) {
					_cp.parcourirChamp(listener, recursive);
				}
			} else
				break;
		}
	}

	public void refreshAll() {
		visitElements(new RefreshVisitor(this), false);
	}

	public boolean restoreValues() {
		visitElements(new RestoreValueVisitor(this), false);
		// Always returns true, whatever the visit did.
		return true;
	}

	public void setCaption(String caption) {
		visitFields(new SetCaptionVisitor(this, caption), false);
	}

	public void resizeWindow(int width, int height, int flags) {
		// Bit 1 of flags means recalculation only, in which case children are not anchored.
		final boolean _onlyRecalc = (flags & 1) > 0;
		final ChildNode _owner = getOwner();
		if ((_owner.isFenetreCreeExt() || (_owner instanceof InternalWindow)) && !_onlyRecalc) {
			// Position deltas are zero; only the new size is passed on.
			anchorChildren(0, 0, width, height, 0);
		}
	}

	/**
	 * Cette méthode a pour rôle de retourner la couleur de fond à utiliser pour le conteneur.
	 * 
	 * @return int
	 */
	public final int getBackgroundColor() {
		return backgroundColor;
	}

	public void setEnabledAll(boolean enabled) {
		visitFields(new SetEnabledVisitor(this, enabled), false);
	}

	public void applyColor(int color) {
		visitFields(new SetColorVisitor(this, color), false);
	}

	public void moveWindow(int left, int top, int flags) {
		final boolean _onlyRecalc = (flags & 1) > 0;
		final ChildNode _owner = getOwner();
		if ((_owner.isFenetreCreeExt() || (_owner instanceof InternalWindow)) && !_onlyRecalc) {
			// Size arguments are zero. Flag bit 2 becomes anchor flags 15, otherwise 0.
			anchorChildren(left, top, 0, 0, (flags & 2) > 0 ? 15 : 0);
		}
	}

	@Override
	public final void dispatchCode35() {
		final ChildNode _owner = getOwner();
		final WindowNode _fm = _owner.isFenetre() ? (WindowNode) _owner
						: (WindowNode) _owner.getFenetreMere();
		// On lance le code 35 si la fenêtre mère n'est pas ouverte & affichée ou si c'est potentiellement du contenu
		// d'une fenêtre interne...
		if ((_fm == null) || !_fm.estOuverteEtAffichee() || (_owner instanceof InternalWindow)
						|| (_owner.getParentOfType(InternalWindow.class) != null)) {
			super.dispatchCode35();
		}
	}

	/**
	 * Cette méthode a pour rôle de définir la couleur de fond du conteneur.
	 * 
	 * @param backgroundColor int
	 */
	public final void setBackgroundColor(int backgroundColor) {
		// Not validated. Setting -16777215 makes the colour inherit from the parent container
		// again.
		this.backgroundColor = backgroundColor;
	}

	public void setTooltip(String tooltip) {
		visitFields(new SetTooltipVisitor(this, tooltip), false);
	}

}
