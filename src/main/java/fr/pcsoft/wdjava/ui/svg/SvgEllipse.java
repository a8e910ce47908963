/*
 * Ellipse element that stores its centre cx, cy and radii rx, ry as SvgLength values set by the
 * attribute parser. reset runs the inherited reset, then releases and drops each stored length.
 */
package fr.pcsoft.wdjava.ui.svg;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

final class SvgEllipse extends SvgElement3 {

	private static final String message=decode(toKeyChars(""));
	public SvgLength cx=null;
	public SvgLength cy=null;
	public SvgLength rx=null;
	public SvgLength ry=null;

	@Override
	public void setLengthAttribute(final SvgAttribute attr,final SvgLength value) throws  SvgException  {
		switch(attr) {
			case cx: cx=value; break;
			case cy: cy=value; break;
			case rx: rx=value; break;
			case ry: ry=value; break;
			default:
				// Any other attribute only fails a debug assertion and leaves the fields
				// unchanged.
				DebugAsserts.fail(message+attr.name());
		}
	}

	@Override
	public void reset() {
		super.reset();
		// The null checks let reset run on an element whose lengths were never set. Nulling each
		// field afterwards keeps a second reset from releasing the same object twice.
		if(null!=cx) {
			cx.release();
			cx=null;
		}
		if(null!=cy) {
			cy.release();
			cy=null;
		}
		if(null!=rx) {
			rx.release();
			rx=null;
		}
		if(null!=ry) {
			ry.release();
			ry=null;
		}
	}
	// décodage XOR des chaînes avec une clé cyclique de 5 caractères
	private static String decode(final char[] s) {
		final int l=s.length;
		for(int i=0; l>i; i++) {
			final char c=s[i];
			switch(i%5) {
				case 0:
					s[i]=(char)(c^'\u001A');
				break;
				case 1:
					s[i]=(char)(c^'v');
				break;
				case 2:
					s[i]=(char)(c^'&');
				break;
				case 3:
					s[i]=(char)(c^'7');
				break;
				default:
					s[i]=(char)(c^'p');

			}
		}
		return new String(s).intern();
	}

	private static char[] toKeyChars(final String s) {
		final char[] c=s.toCharArray();
		if(c.length==1) {
			c[0]^=c[0]='p';
		}
		return c;
	}
}
