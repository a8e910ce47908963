/*
 * Text converter that unescapes parsed text and escapes formatted text through WDICalendar's
 * static helpers.
 */
package fr.pcsoft.wdjava.agenda;

final class StringValueConverter implements ValueConverter<String> {
	@Override
	public String parse(String value) {
		return decodeText(value);
	}
	@Override
	public String format(String sValue) {
		return WDICalendar.escapeText(sValue);
	}
	public String decodeText(String s) {
		return WDICalendar.accessUnescapeText(s);
	}
}
