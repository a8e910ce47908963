/*
 * Two-way conversion between a property's raw text and its typed value.
 */
package fr.pcsoft.wdjava.agenda;

interface ValueConverter<T> {
	T parse(String value);
	String format(T value);
}
