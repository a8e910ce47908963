package fr.pcsoft.wdjava.ui.masque;

import java.util.Arrays;

/**
 * Clasa ajutatoare pentru manipularea sirurilor cu sabloane.
 * 
 */
public class MaskTemplate {

	/**
	 * Character care se defineste in modelul utilizator.
	 */
	private final char escapeChar = '\'';

	private final char[] reservedChars = { '#', 'U' };

	private String pattern, value;

	private int cursorPosition;

	/**
	 * Constructorul clasei.
	 */
	public MaskTemplate() {
		this.pattern = "";
		this.value = "";
		this.cursorPosition = 0;
	}

	/**
	 * Defineste modelul si construieste valoarea afisata (caracterele
	 * rezervate devin '_').
	 * 
	 * @param pattern
	 *            modelul utilizator.
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
		final int len = pattern.length();
		StringBuffer buff = new StringBuffer(pattern.length());
		for (int i = 0; i < len; ++i) {
			char c = pattern.charAt(i);
			if (-1 >= Arrays.binarySearch(reservedChars, c)) {
				if (c == escapeChar) {
					++i;
					if (i < len) {
						buff.append(pattern.charAt(i));
					}
				} else {
					buff.append(c);
				}
			} else {
				buff.append('_');
			}
		}
		value = buff.toString();
	}

	public void clear() {
		pattern = null;
		value = null;
	}

	/**
	 * Inlocuieste un interval de text cu unul nou.
	 * 
	 * @param startPosition
	 *            Pozitia in model in care se inlocuieste continutul.
	 * @param endPosition
	 *            Pozitia pana unde va varea substituientul.
	 * @param substitutedValue
	 *            String care se inlocuieste in acest interval.
	 */
	public void replaceText(int startPosition, int endPosition,
			String substitutedValue) {
		final int len = pattern.length();
		StringBuffer buff = new StringBuffer(value);
		int offset = 0;
		char c;
		for (int i = 0, escapeCount = 0; i < len; ++i) {
			c = pattern.charAt(i);
			if (-1 >= Arrays.binarySearch(reservedChars, c)) {
				if (c == escapeChar) {
					++escapeCount;
					++i;
					continue;
				}
				if (i < startPosition || offset >= substitutedValue.length()) {
					continue;
				}
				c = substitutedValue.charAt(offset);
				if (Character.isDigit(c)
						|| ((('A' == c) || ('M' == c) || ('P' == c)) && (pattern
								.indexOf('U') >= i))) {
					continue;
				}
			} else if (i >= startPosition) {
				if (offset < substitutedValue.length()) {
					if ('\u0004' == matchesMaskChar(
							substitutedValue.charAt(offset), c)) {
						return;
					} else {
						buff.setCharAt(i - escapeCount,
								substitutedValue.charAt(offset));
					}
				} else if (offset >= endPosition) {
					break;
				} else {
					buff.setCharAt(i - escapeCount, '_');
				}
			} else {
				continue;
			}
			++offset;
		}
		cursorPosition = Math.min(len, startPosition + substitutedValue.length());
		value = buff.toString();
	}

	public int getCursorPosition() {
		return cursorPosition;
	}

	private char matchesMaskChar(char testChar, char maskChar) {
		switch (maskChar) {
			case '#':
				if (Character.isDigit(testChar)) {
					return testChar;
				}
				break;

			case 'U':
				if (Character.isLetter(testChar)) {
					return Character.toUpperCase(testChar);
				}
				break;

			default:
		}
		return '\u0004';
	}

	public void setValue(String stringValue) {
		replaceText(0, value.length(), stringValue);
	}

	/**
	 * Returneaza valoare sir caractere care s-a adaugat in model.
	 */
	public String getValue() {
		return value;
	}

}
