/*
 * Integer property using the shared integerConverter, defaulting to 0; applyToObject writes the
 * int into the WDObjet property named by getProperty, skipping a null name, and isEmpty always
 * returns false.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

abstract class IntegerProperty extends SingleValueProperty<Integer> {

	public IntegerProperty() {
	}

	protected IntegerProperty(String sValue, ParameterMap params) {
		super(sValue, params);
	}

	@Override
	protected ValueConverter<Integer> getConverter() {
		return WDICalendar.integerConverter;
	}

	@Override
	protected Integer createDefault() {
		return 0;
	}
	
	@Override
	protected void applyToObject(WDObjet object) {
		final EWDPropriete propName = getProperty();
		if(propName!=null) {
			object.setProp(propName,getValue().intValue());
		}
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}
}
