/*
 * Tree node for an SVG rectangle that keeps its position, size and corner radii as SvgLength
 * values. It rejects negative x, y, rx and ry, and releases each length it holds.
 */
package fr.pcsoft.wdjava.ui.svg;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

final class SvgRectNode
extends SvgNode
{
	private static final String[] messages = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Each length stays null until its attribute is parsed, so readers must allow for a missing x,
	 * y, width, height, rx or ry.
	 */
	SvgLength yLength;
	SvgLength xLength;
	SvgLength ryLength;
	SvgLength rxLength;
	SvgLength widthLength;
	SvgLength heightLength;

	@Override
	public void setAttribute(SvgAttribute attr, SvgLength value) throws SvgException {
		switch (attr) {
			default:
				DebugAsserts.fail(messages[0] + attr.name());
			break;
			case rx:
				this.rxLength = value;
				if (value.getValue() < 0)
					throw new SvgException(messages[2]);
			break;
			case ry:
				this.ryLength = value;
				if (value.getValue() < 0)
					throw new SvgException(messages[1]);
			break;
			case x:
				this.xLength = value;
				if (value.getValue() < 0)
					throw new SvgException(messages[2]);
			break;
			case y:
				this.yLength = value;
				if (value.getValue() < 0)
					throw new SvgException(messages[3]);
			break;
			// width and height are stored without any range check.
			case width:
				this.widthLength = value;
			break;
			case height:
				this.heightLength = value;
			break;
		}
	}

	@Override
	public void release() {
		super.release();

		if (widthLength != null) {
			widthLength.release();
			widthLength = null;
		}

		if (heightLength != null) {
			heightLength.release();
			heightLength = null;
		}

		if (ryLength != null) {
			ryLength.release();
			ryLength = null;
		}

		if (yLength != null) {
			yLength.release();
			yLength = null;
		}

		if (xLength != null) {
			xLength.release();
			xLength = null;
		}

		if (rxLength != null) {
			rxLength.release();
			rxLength = null;
		}
	}

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char mask = 52;
            switch (i % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 23;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if ( chars.length == 1 )
            chars[0] ^= 52;
        return chars;
    }
}
