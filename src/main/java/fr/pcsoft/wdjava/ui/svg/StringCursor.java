/*
 * Reads SVG attribute tokens (numbers, units, lengths, flags, quoted strings and function names)
 * from a trimmed string by moving one shared position. On failure, readers return a sentinel:
 * null, NaN, Integer.MIN_VALUE or false. Most of them also leave position where they started, so a
 * caller can try another reader. Numeric scans walk ahead with peekChar, then rewind position and
 * slice the text. setSource, which the constructor runs, replaces the text and rewinds to zero,
 * and clear drops the text.
 */
package fr.pcsoft.wdjava.ui.svg;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.StringUtils;

final class StringCursor {

	private String						text;
	private int							length	= 0;

	protected int						position	= 0;

	public String remainder() {
		if(isAtEnd())
			return null;
		final int start = position;
		position = length;
		return text.substring(start);
	}

	/**
	 * A '%' is one character. Any other unit is taken as exactly the next two characters, which
	 * are consumed even when getUnitFromName finds no unit. With fewer than two characters left,
	 * null is returned and position stays.
	 */
	public final SvgUnit readUnit() {
		if(isAtEnd())
			return null;
		if(text.charAt(position) == '%') {
			++position;
			return (SvgUnit.percent);
		}
		final int start = position;
		if(start+2 <= length) {
			final String unit = text.substring(start, start+2);
			position += 2;
			return (SvgUnit.getUnitFromName(unit));
		}
		return (null);
	}

	/**
	 * Despite its name, this moves the cursor: it advances one place and returns the character now
	 * under it, or -1 past the end.
	 */
	protected int peekChar() {
		if(isAtEnd())
			return -1;
		else {
			++position;
			return isAtEnd() ? -1 : text.charAt(position);
		}
	}

	public final void skipSpaces() {
		while(!isAtEnd() && StringUtils.isWhitespace(text.charAt(position)))
			++position;
	}

	/**
	 * Scans an optional sign and digits, keeping end just past the last digit, then rewinds and
	 * slices. For "+42 " end is 3 and position stops on the space. A lone "-" leaves end at start,
	 * so Integer.MIN_VALUE is returned with position unchanged.
	 */
	public final int readInt() {
		if(isAtEnd())
			return Integer.MIN_VALUE;
		final int start = position;
		int end = start;
		final char ch = text.charAt(start);
		int c = (ch == '-' || ch == '+') ? peekChar() : ch;
		if(Character.isDigit(c)) {
			end = position+1;
			c = peekChar();
			while(Character.isDigit(c)) {
				end = position+1;
				c = peekChar();
			}
		}
		position = start;
		if(end == position)
			return Integer.MIN_VALUE;
		final String number = text.substring(position, end);
		position = end;
		return WDConversions.parseInt(number);
	}

	public final String readUntil(char separator) {
		if(isAtEnd())return null;
		final char c=text.charAt(position);
		if(StringUtils.isWhitespace(c)||c==separator)return null;
		final int start=position;
		int ch=peekChar();
		while(ch!=-1&&ch!=separator&&!StringUtils.isWhitespace(ch)) {
			ch=peekChar();
		}
		return text.substring(start,position);
	}

	public final void setSource(final String source) {
		text = source.trim();
		length = text.length();
		position = 0;
	}

	public StringCursor(final String source) {
		setSource(source);
	}

	/**
	 * Uses the same scan as readInt, plus a fraction and an exponent that only counts when digits
	 * follow it. For "-1.5e3x" end reaches 6, so "-1.5e3" is parsed and position stops on 'x'. For
	 * "1e" only "1" is read and position stops on 'e'.
	 */
	public final float readFloat() {
		if(isAtEnd())
			return Float.NaN;
		final int start = position;
		int ch = text.charAt(start);
		if(ch == '-' || ch == '+')
			ch = peekChar();
		int end = start;
		if(Character.isDigit(ch)) {
			end = position+1;
			ch = peekChar();
			while(Character.isDigit(ch)) {
				end = position+1;
				ch = peekChar();
			}
		}
		if(ch == '.') {
			end = position+1;
			ch = peekChar();
			while(Character.isDigit(ch)) {
				end = position+1;
				ch = peekChar();
			}
		}
		if(ch == 'e' || ch == 'E') {
			ch = peekChar();
			if(Character.isDigit(ch == '-' || ch == '+' ? peekChar() : ch)) {
				end = position+1;
				ch = peekChar();
				while(Character.isDigit(ch)) {
					end = position+1;
					ch = peekChar();
				}
			}
		}
		position = start;
		if(end == position)
			return Float.NaN;
		final String number = text.substring(position, end);
		position = end;
		return (float)WDConversions.parseDecimal(number);
	}

	/**
	 * Reads letters, skips optional spaces, then consumes '('. Without '(' position returns to
	 * start, so a plain word stays unread.
	 */
	public final String readFunctionName() {
		if(isAtEnd())return null;
		final int start=position;
		int ch=text.charAt(start);
		while(isAsciiLetter(ch)) {
			ch=peekChar();
		}
		final int nameEnd=position;
		while(StringUtils.isWhitespace(ch)) {
			ch=peekChar();
		}
		if(ch=='(') {
			position++;
			return text.substring(start,nameEnd);
		} else {
			position=start;
			return null;
		}
	}

	public final boolean skipSeparator() {
		skipSpaces();
		final boolean hasComma = consume(',');
		if(hasComma)
			skipSpaces();
		return hasComma;
	}

	public final boolean isAsciiLetter(final int c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	public String readQuoted() {
		if(isAtEnd())
			return (null);
		final int start = position;
		final char c = text.charAt(start);
		if(c != '\'' && c != '"')
			return (null);
		int ch = peekChar();
		while(ch != -1 && ch != c)
			ch = peekChar();
		if(ch == -1) {
			position = start;
			return (null);
		}
		++position;
		return text.substring(start+1, position-1);
	}

	public final boolean isAtEnd() {
		return position >= length;
	}

	public final boolean consume(final char c) {
		if(isAtEnd() || text.charAt(position) != c)
			return false;
		++position;
		return true;
	}

	/**
	 * This is an exact, case-sensitive match. With too few characters left it fails without
	 * moving.
	 */
	public final boolean consumeLiteral(final String literal) {
		final int literalLength = literal.length();
		if(position > text.length()-literalLength)
			return (false);
		final String sub = text.substring(position, position+literalLength);
		if(sub.equals(literal)) {
			position += literalLength;
			return (true);
		}
		return (false);
	}

	/**
	 * When no number follows, the skipped spaces and comma are undone as well.
	 */
	public final float readOptionalFloat() {
		final int start = position;
		skipSeparator();
		final float value = readFloat();
		if(Float.isNaN(value)) {
			position = start;
			return (Float.NaN);
		}
		return (value);
	}

	public final int readChar() {
		return isAtEnd() ? -1 : text.charAt(position++);
	}

	/**
	 * This only peeks: position is restored, so the word is still unread.
	 */
	public final String readWord() {
		final int start = position;
		while(!isAtEnd() && !StringUtils.isWhitespace(text.charAt(position)))
			++position;
		final String word = text.substring(start, position);
		position = start;
		return (word);
	}

	public final boolean isLetterAtCursor() {
		return (isAtEnd() ? false : isAsciiLetter(text.charAt(position)));
	}

	public final boolean hasSource() {
		return (text != null);
	}

	public final void clear() {
		text = null;
		length = 0;
		position = 0;
	}

	public final SvgLength readLength() {
		final float value = readFloat();
		if(Float.isNaN(value))
			return (null);
		final SvgUnit unit = readUnit();
		return (unit != null ? new SvgLength(value, unit) : new SvgLength(value));
	}

	/**
	 * Returns false both for '0' and for no flag; position moves by one only in the '0' case.
	 */
	public final boolean readFlag() {
		if(isAtEnd())
			return (false);
		final char c = text.charAt(position);
		if(c != '0' && c != '1')
			return (false);
		++position;
		return (c == '1');
	}
}
