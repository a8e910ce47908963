package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextEntry;
import fr.pcsoft.wdjava.core.utils.KeyNormalizedMap;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.Container;
import fr.pcsoft.wdjava.ui.champs.ChampContainer2;
import fr.pcsoft.wdjava.ui.menu.MenuNode;

import java.util.Collection;
import java.util.Iterator;

public abstract class ElementContainer implements Container {
	protected KeyNormalizedMap<UIComponent> elements = new KeyNormalizedMap<UIComponent>(20);

	/**
	 * Recherche un élément à partir de son nom, éventuellement de la forme 'parent.fils'.
	 * 
	 * @param n String : nom de l'élément.
	 * @param r boolean : recherche également parmi les fils des éléments.
	 * @return UIComponent
	 */
	public UIComponent findElement(String n, boolean r) {
		// A dot counts as a separator only when it is neither first nor last. For example, "a.b"
		// looks up "b" inside "a", while ".a" and "a." fall through to a plain lookup.
		int p = n.indexOf('.');
		if ((p > 0) && (p < (n.length() - 1))) {
			UIComponent _c = findElement(n.substring(0, p), r);
			if (_c instanceof ChampContainer2)
				return ((ChampContainer2) _c).getFilsDirect(n.substring(p + 1));
			// For a menu node, the child is searched in its parent window rather than in the node
			// itself.
			if (_c instanceof MenuNode)
				return ((ChildNode) _c).getFenetreMere().getFilsDirect(n.substring(p + 1));
		}
		// Also reached when the prefix names neither a container nor a menu node. The whole dotted
		// name is then looked up as is.
		UIComponent f = elements.get(n);
		// The recursive search returns the first child match in the map's iteration order.
		if ((f == null) && r) {
			for (UIComponent e : elements.values()) {
				f = e.getFils(n);
				if (f != null) {
					break;
				}
			}
		}
		return f;
	}

	/**
	 * Supprime un composant élément en partant de son nom.
	 * 
	 * @param n String
	 */
	public void removeElementNamed(String n) {
		final UIComponent _c = elements.remove(n);
		if (_c != null) {
			final WDContexte _ctx = WDAppelContexte.getContexte();
			// While the component is being processed, its release is deferred to a task on the
			// last context entry. If there is no entry, it is only dropped from the map.
			if (_ctx.getCurrentObject() == _c) {
				// On fait de tout gérer dans une callback pour ne pas supprimer complètement le composant pendant son
				// traitement...
				final ContextEntry _entry = _ctx.getEntry(_ctx.getEntryCount() - 1);
				if (_entry != null) {
					_entry.addTask(new RemoveAction(this, _c));
				}
			} else {
				_c.release();
			}
		}
	}

	/**
	 * Méthode qui a pour rôle d'envoyer le code événement passé en paramètre à l'ensemble des chamsp fils gérés.
	 * 
	 * @param code int : ID de l'événement à envoyer aux différents composants.
	 */
	private final void dispatchPCode(int code) {
		// Il peut avoir ici des cas ou ce code est rappelé depuis la
		// méthode appelPCode d'un élément et par conséquent, il doit
		// y avoir une capture de la liste des éléments pour éviter les
		// ConcurrentModificationException...
		final Object[] _els = elements.values().toArray();
		for (Object _el : _els) {
			((UIComponent) _el).appelPCode(code);
		}
	}

	public Collection<UIComponent> getElements() {
		return elements.values();
	}

	public abstract UIComponent getOwner();

	public UIComponent findElementByQuid(long q, boolean r) {
		final Collection<UIComponent> _elems = elements.values();
		UIComponent _x;
		for (UIComponent _el : _elems) {
			if (_el.getQUID() == q) {
				return _el;
			}
			// With r, each element's subtree is searched before the next sibling, so a match deep
			// in an earlier element wins.
			if (r) {
				_x = _el.getFils(q);
				if (_x != null) {
					return _x;
				}
			}
		}
		return null;
	}

	public void removeElement(UIComponent c) {
		// elements is null once releaseAll has run.
		if (elements != null) {
			elements.remove(c.getName());
		}
	}

	public void releaseAll() {
		if (elements != null) {
			for (UIComponent _comp : elements.values()) {
				_comp.release();
			}
			// After this, methods that read elements without a null check throw
			// NullPointerException.
			elements.clear();
			elements = null;
		}
	}

	public void dispatchCode35() {
		dispatchPCode(35);
	}

	public void visitElements(ChampListener listener, boolean recursive) {
		final Collection<UIComponent> _elements = elements.values();
		for (UIComponent _cp : _elements) {
			// A false return from the listener stops the visit of the remaining siblings.
			if (listener.visitElement(_cp)) {
				if (recursive) {
					_cp.parcourirObjetAPCode(listener, recursive);
				}
			} else
				break;
		}
	}

	public void addElement(String name, UIComponent element) {
		// The owner must be a ChampContainer2, or the cast fails. An element already stored under
		// the same name is replaced.
		element.setPere((ChampContainer2) getOwner());
		elements.put(name, element);
	}

	public Iterator elementIterator() {
		// Returns null rather than an empty iterator after releaseAll.
		return elements != null ? elements.values().iterator() : null;
	}

	public boolean containsElement(UIComponent element) {
		boolean _drapeau = false;
		final Collection<UIComponent> _elems = elements.values();
		for (UIComponent _comp : _elems) {
			if (_comp.isOrContains(element)) {
				_drapeau = true;
				break;
			}
		}
		return _drapeau;
	}

	public void dispatchCode1118() {
		dispatchPCode(1118);
	}

	public void dispatchCode14() {
		dispatchPCode(14);
	}
}
