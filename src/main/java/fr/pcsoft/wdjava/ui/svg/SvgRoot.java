/*
 * Root element of an SVG document, holding its viewBox rectangle and its x, y, width and height
 * lengths. The version attribute is passed to the owning document as its description, but only
 * when this element is that document's root. reset clears the viewBox and releases each stored
 * length.
 */
package fr.pcsoft.wdjava.ui.svg;

import android.graphics.RectF;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

public final class SvgRoot extends SvgElement2 {

	/**
	 * Exception and assertion texts, built once at class load and used by index below.
	 */
	private static final String[] messages=new String[]{decode(toKeyChars("")),decode(toKeyChars("")),decode(toKeyChars("")),decode(toKeyChars("")),decode(toKeyChars(""))};
	/**
	 * dimensions de la fenêtre
	 */
	private RectF viewBox;
	SvgLength x=null;
	SvgLength y=null;
	SvgLength width=null;
	SvgLength height=null;

	public final RectF getViewBox() {
		return viewBox;
	}

	@Override
	public void setStringAttribute(final SvgAttribute attr,final String value) throws  SvgException {
		// Other attributes are flagged by this assertion and then ignored by the check below.
		DebugAsserts.assertTrue(attr==SvgAttribute.version,messages[1]+attr.name());
		if(attr==SvgAttribute.version) {
			final SvgDocument doc=getDocument();
			DebugAsserts.assertNotNull(doc,messages[4]);
			if(null!=doc) {
				final SvgRoot root=doc.getRoot();
				DebugAsserts.assertSame(root,this,messages[3]);
				// seul l'élément racine du document transmet sa version
				if(root==this) {
					doc.setDescription(value);
				}
			}
		}
	}

	@Override
	public void setLengthAttribute(final SvgAttribute attr,final SvgLength value) throws  SvgException {
		switch(attr) {
			case x: {
				x=value;
			}
			break;
			case y: {
				y=value;
			}
			break;
			case width: {
				width=value;
				// The field is assigned before the check, so after a negative width throws, width
				// still holds that value until reset. Zero is accepted.
				if(width.getValue()<0) {
					throw new SvgException(messages[0]);
				}
			}
			break;
			case height: {
				height=value;
				if(height.getValue()<0) {
					throw new SvgException(messages[2]);
				}
			}
			break;

			default: {
				DebugAsserts.fail(messages[1]+attr.name());
			}
		}
	}

	@Override
	public void setRectAttribute(final SvgAttribute attr,final RectF value) throws  SvgException {
		DebugAsserts.assertTrue(attr==SvgAttribute.viewBox,messages[1]+attr.name());
		if(attr==SvgAttribute.viewBox) {
			// The rectangle is stored by reference, and reset drops it without any release call.
			viewBox=value;
		}
	}

	@Override
	public void reset() {
		super.reset();
		viewBox=null;
		if(null!=x) {
			x.release();
			x=null;
		}
		if(null!=y) {
			y.release();
			y=null;
		}
		if(null!=width) {
			width.release();
			width=null;
		}
		if(null!=height) {
			height.release();
			height=null;
		}
	}

	// décodage XOR des chaînes avec une clé cyclique de 5 caractères
	private static String decode(final char[] s) {
		final int l=s.length;
		for(int i=0; l>i; i++) {
			final char c=s[i];
			switch(i%5) {
				case 0:
					s[i]=(char)(c^'~');
				break;
				case 1:
					s[i]=(char)(c^'w');
				break;
				case 2:
					s[i]=(char)(c^'b');
				break;
				case 3:
					s[i]=(char)(c^'^');
				break;
				default:
					s[i]=(char)(c^'$');

			}
		}
		return new String(s).intern();
	}

	private static char[] toKeyChars(final String s) {
		final char[] c=s.toCharArray();
		if(c.length==1) {
			c[0]^=c[0]='$';
		}
		return c;
	}
}
