/*
 * Converts integer property values. Parsing unescapes the text before converting it to an integer;
 * formatting uses plain toString.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.WDConversions;

final class IntegerConverter implements ValueConverter<Integer> {

	@Override
	public Integer parse(String value) {
		return WDConversions.parseInt(WDICalendar.accessUnescapeText(value));
	}

	@Override
	public String format(Integer value) {
		// A null value throws NullPointerException here.
		return value.toString();
	}

}
