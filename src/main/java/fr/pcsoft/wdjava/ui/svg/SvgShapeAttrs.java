/*
 * Holds the four lengths of an ellipse-like gradient shape, namely the originX and originY centre
 * offsets and the radiusX and radiusY radii, on top of SvgGradientNode. setAttribute stores each
 * length as it is given, with no range check, and release frees them after the parent's release.
 */
package fr.pcsoft.wdjava.ui.svg;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

final class SvgShapeAttrs
extends SvgGradientNode
{
	/**
	 * All four lengths start as null, and each is set only when its attribute is parsed.
	 */
	SvgLength originX;
	SvgLength originY;
	SvgLength radiusX;
	SvgLength radiusY;

	@Override
	public void setAttribute(SvgAttribute attr, SvgLength value) throws SvgException {
		switch (attr) {
			default:
				DebugAsserts.fail(messages + attr.name());
			break;
			case radiusX:
				this.radiusX = value;
			break;
			case radiusY:
				this.radiusY = value;
			break;
			case originY:
				this.originY = value;
			break;
			case originX:
				this.originX = value;
			break;
		}
	}

	@Override
	public void release() {
		super.release();

		if (radiusX != null) {
			radiusX.release();
			radiusX = null;
		}

		if (originY != null) {
			originY.release();
			originY = null;
		}

		if (originX != null) {
			originX.release();
			originX = null;
		}

		if (radiusY != null) {
			radiusY.release();
			radiusY = null;
		}
	}

	/**
	 * The base text for the assertion above, which appends the attribute name to it.
	 */
	private static final String messages = decodeString(decodeChars(""));

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char mask = 125;
            switch (i % 5) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 92;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if ( chars.length == 1 )
            chars[0] ^= 125;
        return chars;
    }
}
