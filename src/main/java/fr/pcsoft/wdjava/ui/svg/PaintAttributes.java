/*
 * Gradient node that also stores fill, stroke, stroke width, opacity and clip path lengths, each
 * set one attribute at a time through setAttribute and released by reset.
 */
package fr.pcsoft.wdjava.ui.svg;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

@SuppressWarnings("all")
final class PaintAttributes extends SvgGradientNode {
	private static final String[] messages = { PaintAttributes.decrypt(PaintAttributes.toCharArray("")), PaintAttributes.decrypt(PaintAttributes.toCharArray("")) };
	public SvgLength fill = null;
	public SvgLength stroke = null;
	public SvgLength strokeWidth = null;
	public SvgLength opacity = null;
	public SvgLength clipPath = null;

	@Override
	public void reset() {
		// The parent's reset runs first, then each held length is recycled and dropped so the node
		// can be filled again from scratch.
		super.reset();
		if (fill != null) {
			fill.recycle();
			fill = null;
		}
		if (stroke != null) {
			stroke.recycle();
			stroke = null;
		}
		if (strokeWidth != null) {
			strokeWidth.recycle();
			strokeWidth = null;
		}
		if (opacity != null) {
			opacity.recycle();
			opacity = null;
		}
		if (clipPath != null) {
			clipPath.recycle();
			clipPath = null;
		}
	}

	@Override
	public void setAttribute(SvgAttribute svgattribute, SvgLength svglength) throws SvgException {
		// Case numbers come from the ShapeAttributeIndexMap lookup, not from the attribute
		// ordinal. Any attribute without a case here is reported through DebugAsserts.fail and
		// otherwise ignored.
		switch (ShapeAttributeIndexMap.attributeIndex[svgattribute.ordinal()]) {
			case 10: {
				stroke = svglength;
			}
				break;

			case 11: {
				// A negative stroke width is rejected with SvgException and the previous width is
				// kept; zero is accepted.
				if (svglength.getValue() < 0.0F)
					throw new SvgException(messages[0]);
				strokeWidth = svglength;
			}
				break;

			case 20: {
				clipPath = svglength;
			}
				break;

			case 19: {
				opacity = svglength;
			}
				break;

			case 9: {
				fill = svglength;
			}
				break;

			default: {
				DebugAsserts.fail(messages[1] + svgattribute.name());
			
			}
				break;
		}
	}

	private static String decrypt(char[] chars) {
		int i = chars.length;
		for (int i_0_ = 0; i > i_0_; i_0_++) {
			char c = chars[i_0_];
			switch (i_0_ % 5) {
				case 0:
					c ^= 0x2b;
					break;
				case 1:
					c ^= 0x57;
					break;
				case 2:
					c ^= 0xa;
					break;
				case 3:
					c ^= 0x7a;
					break;
				default:
					c ^= 0xd;
			}
			chars[i_0_] = c;
		}
		return new String(chars).intern();
	}

	private static char[] toCharArray(String string) {
		char[] cs = string.toCharArray();
		int i = 2;
		if (cs.length == 1) {
			cs[0] = (char) (cs[0] ^ 0xd);
		}
		return cs;
	}
}
