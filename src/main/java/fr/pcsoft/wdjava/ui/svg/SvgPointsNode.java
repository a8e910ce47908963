/*
 * Base node for shapes that are defined by a list of numbers. Each float delivered for the points
 * attribute is appended to a shared FloatDeque in arrival order, so coordinate pairs are kept
 * flat, as in x1, y1, x2, y2. Subclasses such as SvgPolylineNode inherit the list, and release
 * drops it.
 */
package fr.pcsoft.wdjava.ui.svg;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.FloatDeque;

class SvgPointsNode
extends SvgNode
{
	private static final String messages = decodeString(decodeChars(""));

	/**
	 * Package-visible so that renderers can read the flat coordinate list directly. It is null
	 * after release, so setAttribute must not be called after that.
	 */
	FloatDeque points = new FloatDeque(8);

	@Override
	public void release() {
		super.release();

		points = null;
	}

	@Override
	public void setAttribute(SvgAttribute attr, float value) throws SvgException {
		DebugAsserts.assertTrue(attr == SvgAttribute.points, messages + attr.name());
		if (attr == SvgAttribute.points)
			points.add(value);
	}

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char mask = 70;
            switch (i % 5) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 111;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if ( chars.length == 1 )
            chars[0] ^= 70;
        return chars;
    }
}
