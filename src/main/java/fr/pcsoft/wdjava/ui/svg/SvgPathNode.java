/*
 * Tree node for an SVG path shape. It keeps the Path built for the d attribute, checks that
 * pathLength is not negative without storing it, and drops the Path on release. The command
 * letters follow SVG path syntax, where uppercase letters are absolute and lowercase letters are
 * relative to the current point.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.Path;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

final class SvgPathNode
extends SvgNode
{
	/**
	 * The SVG path command letters, where each _REL constant is the relative form of the absolute
	 * command with the same name.
	 */
	public static final char HORIZONTAL_TO_REL = 'h';
	public static final char ARC_TO_REL = 'a';
	public static final char ARC_TO = 'A';
	public static final char CLOSE_PATH = 'z';
	public static final char LINE_TO = 'L';
	public static final char MOVE_TO = 'M';
	public static final char QUAD_TO = 'Q';
	public static final char CUBIC_TO = 'C';
	public static final char LINE_TO_REL = 'l';
	public static final char MOVE_TO_REL = 'm';
	public static final char QUAD_TO_REL = 'q';
	public static final char CUBIC_TO_REL = 'c';
	public static final char VERTICAL_TO = 'V';
	public static final char HORIZONTAL_TO = 'H';
	public static final char VERTICAL_TO_REL = 'v';
	public static final char SMOOTH_QUAD_TO = 'T';
	public static final char CLOSE_PATH_UPPER = 'Z';
	public static final char SMOOTH_CUBIC_TO = 'S';
	public static final char SMOOTH_QUAD_TO_REL = 't';
	public static final char SMOOTH_CUBIC_TO_REL = 's';

	private static final String[] messages = {
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	private Path path = null;

	@Override
	public void setAttribute(SvgAttribute attr, Path path) throws SvgException {
		DebugAsserts.assertTrue(attr == SvgAttribute.d, messages[1] + attr.name());

		if (attr == SvgAttribute.d)
			this.path = path;
	}

	@Override
	public void setAttribute(SvgAttribute attr, float value) throws SvgException {
		DebugAsserts.assertTrue(attr == SvgAttribute.pathLength, messages[1] + attr.name());
		if (attr == SvgAttribute.pathLength && value < 0 )
			throw new SvgException(messages[0]);
	}

	@Override
	public void release() {
		super.release();

		path = null;
	}

	public final Path getPath() {
		return path;
	}

    /**
     * Each char is XORed with a mask chosen by its index modulo 5, using 15 for index 4, and the
     * result is interned.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char mask = 15;
            switch (i % 5) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 38;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if ( chars.length == 1 )
            chars[0] ^= 15;
        return chars;
    }
}
