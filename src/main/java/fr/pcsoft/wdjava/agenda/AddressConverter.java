/*
 * Converts between the tab-separated name and address text and a TextPair, writing back only the
 * escaped address.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Analyse/formate une adresse (organisateur, invité) : « nom TAB adresse » côté rendez-vous, l'adresse seule dans la
 * valeur iCalendar (le nom va en paramètre).
 */
final class AddressConverter implements ValueConverter<TextPair> {
	@Override
	public TextPair parse(String value) {
		if (StringUtils.isEmpty(value)) {
			return new TextPair("", "");
		}
		// Only the first tab splits: "A\tb@c" gives ("A", "b@c") and any later tab stays in the
		// address. Without a tab the whole value is the address.
		final int tab = value.indexOf('\t');
		if (tab >= 0) {
			return new TextPair(value.substring(0, tab), value.substring(tab + 1));
		}
		return new TextPair("", value);
	}

	@Override
	public String format(TextPair value) {
		// The name is dropped on output; a null pair or a null address gives an empty string.
		return value != null && value.getSecond() != null ? WDICalendar.escapeText(value.getSecond()) : "";
	}
}
