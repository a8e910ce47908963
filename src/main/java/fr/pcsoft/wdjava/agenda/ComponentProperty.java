/*
 * Base of the iCalendar properties: it records the owning component and an optional parameter map
 * created on the first addParam. Subclasses supply the value converter, text form and emptiness
 * test, and copy the value into or out of a WDObjet.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Propriété d'un composant iCalendar
 */
abstract class ComponentProperty<T> {
	private Component owner;
	protected ParameterMap params = null;

	protected ComponentProperty() {
	}

	/**
	 * @param owner the owner to set
	 */
	public void setOwner(Component owner) {
		this.owner = owner;
	}
	/**
	 * @return the owner
	 */
	public Component getOwner() {
		return this.owner;
	}

	public final void addParam(String param,String value) {
		if(this.params==null) {
			this.params = new ParameterMap();
		}
		this.params.add(param, value);
	}

	/**
	 * Returns the stored map, null if no parameter was ever added; subclasses override it to add
	 * context-dependent entries.
	 */
	public ParameterMap paramsFor(CalendarContext context) {
		return this.params;
	}
	
	protected abstract EWDPropriete getProperty();

	public abstract void readFrom(WDObjet object);
	protected abstract String getXmlName();
	public abstract String getValueString();
	public abstract boolean isEmpty();
	
	protected abstract ValueConverter<T> getConverter();

	protected abstract void applyToObject(WDObjet object);
}
