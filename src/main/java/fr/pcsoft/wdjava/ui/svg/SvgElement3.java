/*
 * Shared base for renderable elements that hold a transform matrix, an alignment, a label and a
 * visibility flag. These are filled from parsed attributes through setStringAttribute and cleared
 * by reset. Only stop nodes are accepted as children.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.Matrix;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

abstract class SvgElement3 extends SvgElement2 implements SvgRenderable {

	/**
	 * Texts for exceptions and assertion failures, built once at class load; addChild and
	 * setStringAttribute pick them by index.
	 */
	private static final String[] messages=new String[]{decode(toKeyChars("")),decode(toKeyChars("")),decode(toKeyChars("")),decode(toKeyChars("")),decode(toKeyChars("")),decode(toKeyChars(""))};
	public Matrix matrix;
	public SvgAlignment alignment;
	public String label;

	public boolean visible=false;

	public final String getLabel() {
		return (label);
	}

	@Override
	public void addChild(final SvgChild child) throws  SvgException {
		if(!(child instanceof SvgStopNode)) {
			throw new SvgException(messages[5]);
		}
		super.addChild(child);
	}

	@Override
	public void setStringAttribute(final SvgAttribute attr,final String value) throws  SvgException {
		switch(attr) {
			case visibility: {
				// value must be non-null. One accepted text hides the element, another shows it,
				// and any other text throws.
				if(value.equals(messages[1])) {
					visible=false;
				} else if(value.equals(messages[3])) {
					visible=true;
				} else {
					throw new SvgException(messages[0]);
				}
			}
			break;
			case aligment: {
				try {
					// Enum valueOf matches the exact constant name. An unknown name's
					// IllegalArgumentException is rethrown as SvgException.
					alignment=SvgAlignment.valueOf(value);
				} catch(final IllegalArgumentException e) {
					throw new SvgException(messages[2]);
				}
			}
			break;

			case label: {
				label=value;
			}
			break;

			default: {
				// Unhandled attributes do not throw; they only raise a debug assertion with the
				// attribute name appended.
				DebugAsserts.fail(messages[4]+attr.name());
			}
		}
	}

	@Override
	public void setMatrix(Matrix matrix) {
		this.matrix=matrix;
	}
	@Override
	public Matrix getMatrix() {
		return (matrix);
	}
	@Override
	public void reset() {
		super.reset();
		matrix=null;
		alignment=null;
		label=null;
	}

	// décodage XOR des chaînes avec une clé cyclique de 5 caractères
	private static String decode(final char[] s) {
		final int l=s.length;
		for(int i=0; l>i; i++) {
			final char c=s[i];
			switch(i%5) {
				case 0:
					s[i]=(char)(c^'\u001F');
				break;
				case 1:
					s[i]=(char)(c^'^');
				break;
				case 2:
					s[i]=(char)(c^'i');
				break;
				case 3:
					s[i]=(char)(c^'C');
				break;
				default:
					s[i]=(char)(c^'o');

			}
		}
		return new String(s).intern();
	}

	private static char[] toKeyChars(final String s) {
		final char[] c=s.toCharArray();
		if(c.length==1) {
			c[0]^=c[0]='o';
		}
		return c;
	}
}
