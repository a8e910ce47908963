/*
 * Creates calendar component properties, either empty or from a parsed value, event data and
 * parameters.
 */
package fr.pcsoft.wdjava.agenda;

interface ComponentFactory<T extends ComponentProperty> {

	T create();

	T create(String value, EventDetails data, ParameterMap params);

}
