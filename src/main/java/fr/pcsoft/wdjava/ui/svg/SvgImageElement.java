/*
 * Image node that keeps an href string, width, height, opacity and clip path lengths, plus a
 * transform Matrix for rendering. String attributes other than href, and length attributes with no
 * case, are reported through DebugAsserts and not stored. Negative sizes raise SvgException. reset
 * recycles the lengths and clears the matrix and href so the node can be reused.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.Matrix;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

final class SvgImageElement extends SvgNode implements SvgRenderable {
	private static final String[] messages = { SvgImageElement.decrypt(SvgImageElement.toCharArray("")), SvgImageElement.decrypt(SvgImageElement.toCharArray("")), SvgImageElement
			.decrypt(SvgImageElement.toCharArray("")) };
	SvgLength opacity;
	SvgLength clipPath;
	SvgLength height;
	SvgLength width;
	private Matrix matrix = null;
	private String href = null;

	@Override
	public void setAttribute(SvgAttribute svgattribute, String href) throws SvgException {
		// The assertion reports any attribute other than href, and the test below keeps such a
		// value from overwriting href when the assertion does not stop execution.
		DebugAsserts.assertTrue((boolean) (svgattribute == SvgAttribute.href), (String) (messages[2] + svgattribute.name()));
		if (svgattribute == SvgAttribute.href)
			this.href = href;
	}

	@Override
	public void setAttribute(SvgAttribute svgattribute, SvgLength svglength) throws SvgException {
		// Case numbers come from ShapeAttributeIndexMap. Width and height reject negative values
		// with SvgException, while zero is allowed.
		switch (ShapeAttributeIndexMap.attributeIndex[svgattribute.ordinal()]) {
			case 1: {
				clipPath = svglength;
			}
				break;

			case 2: {
				opacity = svglength;
			}
				break;

			case 6: {
				height = svglength;
				if (svglength.getValue() < 0.0F)
					throw new SvgException(messages[1]);
			}
				break;

			case 5: {
				width = svglength;
				if (svglength.getValue() < 0.0F)
					throw new SvgException(messages[0]);
			}
				break;

			default: {
				DebugAsserts.fail(messages[2] + svgattribute.name());
			
			}
				break;
		}
	}

	@Override
	public void reset() {
		super.reset();
		// The base reset runs first, then the matrix and href are dropped and each length is
		// recycled and nulled.
		matrix = null;
		href = null;
		if (clipPath != null) {
			clipPath.recycle();
			clipPath = null;
		}
		if (opacity != null) {
			opacity.recycle();
			opacity = null;
		}
		if (width != null) {
			width.recycle();
			width = null;
		}
		if (height != null) {
			height.recycle();
			height = null;
		}
	}

	@Override
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	@Override
	public Matrix getMatrix() {
		return matrix;
	}

	public final String getHref() {
		return href;
	}

	private static String decrypt(char[] chars) {
		int i = chars.length;
		for (int i_0_ = 0; i > i_0_; i_0_++) {
			char c = chars[i_0_];
			switch (i_0_ % 5) {
				case 0:
					c ^= 0x7f;
					break;
				case 1:
					c ^= 0x1b;
					break;
				case 2:
					c ^= 0x4d;
					break;
				case 3:
					c ^= 0x7;
					break;
				default:
					c ^= 0x71;
			}
			chars[i_0_] = c;
		}
		return new String(chars).intern();
	}

	private static char[] toCharArray(String string) {
		char[] cs = string.toCharArray();
		int i = 2;
		if (cs.length == 1) {
			cs[0] = (char) (cs[0] ^ 0x71);
		}
		return cs;
	}
}
