/*
 * Node that accepts only the offset attribute, as a float defaulting to 0, and never holds
 * children.
 */
package fr.pcsoft.wdjava.ui.svg;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
final class SvgStopNode extends SvgNode {
	private static final String messages = SvgStopNode.decrypt(SvgStopNode.toCharArray(""));
	public float offset = 0.0F;

	@Override
	public void setAttribute(SvgAttribute svgattribute, float f) throws SvgException {
		// A non-offset attribute is reported by the assertion and then ignored by the test below,
		// so offset changes only for SvgAttribute.offset. The value is stored as given, with no
		// range check.
		DebugAsserts.assertTrue((boolean) (svgattribute == SvgAttribute.offset), (String) (messages + svgattribute.name()));
		if (svgattribute == SvgAttribute.offset)
			offset = f;
	}

	/**
	 * Children passed here are discarded without error.
	 */
	@Override
	public void addChild(SvgChild child) throws SvgException {
	}

	@Override
	public List<SvgChild> getChildren() {
		// Returns a shared immutable empty list, so callers can iterate without a null check but
		// must not add to it.
		return Collections.emptyList();
	}

	private static String decrypt(char[] chars) {
		int i = chars.length;
		for (int i_0_ = 0; i > i_0_; i_0_++) {
			char c = chars[i_0_];
			switch (i_0_ % 5) {
				case 0:
					c ^= 0x22;
					break;
				case 1:
					c ^= 0x2e;
					break;
				case 2:
					c ^= 0xc;
					break;
				case 3:
					c ^= 0x16;
					break;
				default:
					c ^= 0xc;
			}
			chars[i_0_] = c;
		}
		return new String(chars).intern();
	}

	private static char[] toCharArray(String string) {
		char[] cs = string.toCharArray();
		int i = 2;
		if (cs.length == 1) {
			cs[0] = (char) (cs[0] ^ 0xc);
		}
		return cs;
	}
}
