/*
 * Reads iCalendar text line by line. readUnfolded joins continuation lines using a one-line
 * lookahead kept in pending. readContentLine skips blank results, records the position, and splits
 * the line into data.title, parameters added to data.alarm, and data.description. Calls must come
 * in sequence on one reader, because the lookahead and the line counter are shared state.
 */
package fr.pcsoft.wdjava.agenda;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lecteur des lignes de contenu iCalendar : les lignes repliées (suite commençant par un espace ou une tabulation)
 * sont dépliées, puis chaque ligne est découpée en nom, paramètres et valeur : NOM;PARAM=V1,V2;PARAM2:VALEUR.
 * Un paramètre sans '=' est rangé sous la clé null.
 */
final class CookieCreator implements Closeable {
	private final BufferedReader reader;
	/**
	 * Line already read ahead while unfolding; the next readUnfolded call returns it first.
	 */
	private String pending = null;
	/**
	 * Counts physical lines taken from the underlying reader, including a lookahead line.
	 */
	private int lineNumber = 0;
	private ComponentState current = null;

	CookieCreator(Reader reader) {
		this.reader = new BufferedReader(reader);
	}

	/** Position de la dernière ligne lue. */
	public ComponentState getCurrent() {
		return this.current;
	}

	/**
	 * Lit la ligne de contenu suivante dans data.
	 *
	 * @return false à la fin des données
	 */
	public boolean readContentLine(CalendarEventData data) throws IOException {
		String line;
		do {
			line = readUnfolded();
			if (line == null) {
				return false;
			}
		}
		while (line.trim().isEmpty());
		this.current = new ComponentState(this.lineNumber, line);

		// Nom : jusqu'au premier ';' ou ':' hors guillemets
		final int len = line.length();
		int i = 0;
		while (i < len && line.charAt(i) != ';' && line.charAt(i) != ':') {
			i++;
		}
		data.title = line.substring(0, i).trim();
		// Example: ATTENDEE;CN="A, B";ROLE=REQ:mailto:x gives title ATTENDEE, CN mapped to "A, B",
		// ROLE mapped to REQ, and description mailto:x.
		while (i < len && line.charAt(i) == ';') {
			int start = ++i;
			boolean quoted = false;
			String key = null;
			while (i < len) {
				final char c = line.charAt(i);
				if (c == '"') {
					quoted = !quoted;
				}
				else if (!quoted && (c == ';' || c == ':')) {
					break;
				}
				else if (!quoted && c == '=' && key == null) {
					key = line.substring(start, i).trim().toUpperCase();
					start = i + 1;
				}
				i++;
			}
			if (data.alarm == null) {
				data.alarm = new ParameterMap();
			}
			for (String value : splitParamValues(line.substring(start, i))) {
				data.alarm.add(key, value);
			}
		}
		// The value is everything after the unquoted ':' that ends the parameters, so colons
		// inside the value are kept; with no ':' it is empty.
		data.description = i < len ? line.substring(i + 1) : "";
		return true;
	}

	/**
	 * Splits on commas outside double quotes and drops the quote characters: "\"a,b\",c" gives a,b
	 * and c, and an empty string gives one empty value.
	 */
	private static String[] splitParamValues(String values) {
		final List<String> result = new ArrayList<String>();
		final StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < values.length(); i++) {
			final char c = values.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			}
			else if (c == ',' && !quoted) {
				result.add(sb.toString());
				sb.setLength(0);
			}
			else {
				sb.append(c);
			}
		}
		result.add(sb.toString());
		return result.toArray(new String[result.size()]);
	}

	private String readUnfolded() throws IOException {
		String line = this.pending != null ? this.pending : nextLine();
		this.pending = null;
		if (line == null) {
			return null;
		}
		final StringBuilder sb = new StringBuilder(line);
		String next;
		while ((next = nextLine()) != null) {
			// A continuation line loses only its first space or tab: "DESCRIPTION:ab" then " cd"
			// gives DESCRIPTION:abcd. An empty line is not a continuation.
			if (next.length() > 0 && (next.charAt(0) == ' ' || next.charAt(0) == '\t')) {
				sb.append(next, 1, next.length());
			}
			else {
				// The first line that is not a continuation is kept for the next call, so no line
				// is skipped.
				this.pending = next;
				break;
			}
		}
		return sb.toString();
	}

	private String nextLine() throws IOException {
		final String line = this.reader.readLine();
		if (line != null) {
			this.lineNumber++;
		}
		return line;
	}

	@Override
	public void close() throws IOException {
		this.reader.close();
	}
}
