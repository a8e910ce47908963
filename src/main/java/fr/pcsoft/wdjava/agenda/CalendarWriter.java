/*
 * Serializes a component tree to a Writer. writeComponent visits the properties and then the
 * children recursively. writeProperty builds each content line from the property name, its
 * parameters and its value, and writeLine folds and terminates it. Parameters are read through a
 * context holding the device's default time zone, captured when the writer is created.
 */
package fr.pcsoft.wdjava.agenda;

import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.TimeZone;

/**
 * Écrit un composant iCalendar et ses sous-composants en lignes de contenu (RFC 5545) : BEGIN:nom, une ligne
 * NOM;PARAM=V:VALEUR par propriété, END:nom ; lignes terminées par CRLF, repliées au-delà de 75 caractères.
 */
final class CalendarWriter implements Closeable {
	private static final int MAX_LINE = 75;
	private final Writer writer;
	private final CalendarContext context = new CalendarContext(TimeZone.getDefault());

	CalendarWriter(Writer writer) {
		this.writer = writer;
	}

	public void writeComponent(Component component) throws IOException {
		writeLine("BEGIN:" + component.getName());
		for (ComponentProperty property : component.getProperties()) {
			writeProperty(property);
		}
		for (Component child : component.getComponents()) {
			// Children are written after all of the parent's properties, nested inside its
			// BEGIN/END pair.
			writeComponent(child);
		}
		writeLine("END:" + component.getName());
	}

	private void writeProperty(ComponentProperty property) throws IOException {
		final StringBuilder sb = new StringBuilder(property.getXmlName());
		final ParameterMap params = property.paramsFor(this.context);
		if (params != null) {
			for (String key : params.keySet()) {
				final List<String> values = params.getAll(key);
				sb.append(';');
				// A null key writes the values alone, matching the reader, which stores a
				// parameter without '=' under null.
				if (key != null) {
					sb.append(key).append('=');
				}
				// Several values are comma-joined as given, e.g. MEMBER with a and b gives
				// ";MEMBER=a,b".
				for (int i = 0; i < values.size(); i++) {
					if (i > 0) {
						sb.append(',');
					}
					sb.append(values.get(i));
				}
			}
		}
		sb.append(':').append(property.getValueString());
		writeLine(sb.toString());
	}

	private void writeLine(String line) throws IOException {
		int start = 0;
		// Folding example: a 160-character line is written as 75 characters, CRLF and a space, the
		// next 75, CRLF and a space, then the last 10 and CRLF. A line of exactly 75 is not
		// folded.
		while (line.length() - start > MAX_LINE) {
			this.writer.write(line, start, MAX_LINE);
			this.writer.write("\r\n ");
			start += MAX_LINE;
		}
		this.writer.write(line, start, line.length() - start);
		this.writer.write("\r\n");
	}

	public void flush() throws IOException {
		this.writer.flush();
	}

	@Override
	public String toString() {
		return this.writer.toString();
	}

	@Override
	public void close() throws IOException {
		this.writer.close();
	}
}
