/*
 * Reader that joins physical lines into logical ones, where a line starting with whitespace
 * continues the previous line. One line of lookahead is kept in pendingLine between readLine
 * calls, so the next call starts from it instead of reading again.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ContinuationLineReader extends BufferedReader {

	private String pendingLine = null;
	private boolean keepIndentation = true;
	private int lineCount = 0;

	public ContinuationLineReader(Reader reader) {
		super(reader);
	}

	// Les lignes commençant par un blanc sont des suites de la ligne précédente
	@Override
	public String readLine() throws IOException {
		String line = pendingLine == null ? super.readLine() : pendingLine;
		if (line == null) {
			return null;
		}
		pendingLine = null;
		StringBuilder builder = new StringBuilder(line);
		do {
			// Reading ahead is the only way to know whether the current logical line ends; the
			// first non-continuation line is kept for the next call.
			String next = super.readLine();
			if (next == null) {
				break;
			}
			if (next.length() > 0 && Character.isWhitespace(next.charAt(0))) {
				// Only the first whitespace character is dropped while keepIndentation is true:
				// "a" followed by "  b" gives "a b".
				int start = 1;
				if (!keepIndentation) {
					for (int index = 1; index < next.length()
							&& Character.isWhitespace(next.charAt(index)); index++) {
						start++;
					}
				}
				builder.append(next.substring(start));
				continue;
			}
			pendingLine = next;
			break;
		} while (true);
		return builder.toString();
	}

	/**
	 * Skips logical lines that are empty after joining; lineCount grows for each non-null logical
	 * line read, empty ones included.
	 */
	protected String readNonEmptyLine() throws IOException {
		do {
			String line = readLine();
			if (line != null) {
				lineCount++;
			}
			if (line == null || line.length() > 0) {
				return line;
			}
		} while (true);
	}

	public final int getLineCount() {
		return lineCount;
	}
}
