/*
 * Base of the iCalendar component tree. Each node holds a multimap of properties keyed by their
 * runtime class, an ordered list of child components, and its parent. CalendarWriter walks this
 * tree, and a property learns its owner when it is added.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.MultiMap;

import java.util.LinkedList;
import java.util.List;

/**
 * Composant iCalendar (calendrier, événement) : ses propriétés, rangées par classe dans l'ordre d'ajout, et ses
 * sous-composants.
 */
abstract class Component {
	/**
	 * Keyed by the exact runtime class, so a property subclass is stored and found under its own
	 * class, not its superclass.
	 */
	protected final MultiMap<Class<? extends ComponentProperty>, ComponentProperty> properties =
			new MultiMap<Class<? extends ComponentProperty>, ComponentProperty>();
	private final List<Component> components = new LinkedList<Component>();
	private Component parent;

	protected Component(Component parent) {
		this.parent = parent;
	}

	/** Nom iCalendar du composant. */
	public abstract String getName();

	public final Component getParent() {
		return this.parent;
	}

	/** Ajoute une valeur de la propriété (une propriété peut en avoir plusieurs, ex. les invités). */
	public final void addProperty(ComponentProperty property) {
		// The owner is set before storing, so the property can reach its component.
		property.setOwner(this);
		this.properties.add(property.getClass(), property);
	}

	/** Remplace les valeurs de la propriété par celle-ci. */
	public final void setProperty(ComponentProperty property) {
		// Every earlier value of that exact class is removed first, then the new one is added
		// once.
		this.properties.remove(property.getClass());
		addProperty(property);
	}

	public final <T extends ComponentProperty> T findProperty(Class<T> clazz) {
		return clazz.cast(this.properties.getFirst(clazz));
	}

	public final List<ComponentProperty> getProperties() {
		return this.properties.values();
	}

	public final void addComponent(Component component) {
		// Only the parent reference is overwritten; nothing here removes the component from
		// another parent's list.
		component.parent = this;
		this.components.add(component);
	}

	public final List<Component> getComponents() {
		return this.components;
	}

	public final <T extends Component> List<T> getComponents(Class<T> clazz) {
		// Builds a new list on each call; isInstance also matches subclasses of clazz.
		final List<T> result = new LinkedList<T>();
		for (Component c : this.components) {
			if (clazz.isInstance(c)) {
				result.add(clazz.cast(c));
			}
		}
		return result;
	}
}
