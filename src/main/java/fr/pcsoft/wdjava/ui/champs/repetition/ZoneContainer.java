/*
 * An invisible container of the zone's field views, drawn on demand rather than through normal
 * view updates. It swallows every invalidation and layout request, so changes to its children
 * trigger neither redraws nor relayout. It is laid out only when relayout is called explicitly.
 * Children are added once, from an iterator, into an empty container. A bottom padding reserves
 * room for the horizontal separator's stroke.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import java.util.Iterator;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.champs.ChampContainer3;
import fr.pcsoft.wdjava.ui.champs.Champ2;

public class ZoneContainer extends ChampContainer3
{
	private static final String assertMessage=decodeChars(toKeyChars(""));

	final CachedZRRenderer outer;

	/**
	 * XORs each character in place with a key chosen by its position modulo 5, then returns the
	 * interned string.
	 */
	private static String decodeChars(char[] s) {
	    for (int i = 0, length = s.length; length > i; i++) {
	        s[i] = (char) (s[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 102 : 63 : 14 : 33 : 108));
	    }
	    return new String(s).intern();
	}

	/**
	 * Only a one-character input gets an extra XOR, using the same key decodeChars applies at
	 * position 4; other lengths pass through unchanged.
	 */
	private static char[] toKeyChars(String s) {
	    char[] chars = s.toCharArray();
	    if (chars.length == 1) {
	        chars[0] ^= 102;
	    }

	    return chars;
	}

	// requestLayout() is disabled below, so this is the way to really request one
	public void relayout() {
	    super.requestLayout();
	}

	/**
	 * Expects an empty container, which only a debug assertion checks; views are added in the
	 * iterator's order.
	 */
	public void addChildren(Iterator<Champ2> i)
	{
		DebugAsserts.assertEquals(getChildCount(),0L,assertMessage);
		Champ2 champ=null;
		while (i.hasNext())
		{
			champ=i.next();
			addView(champ.getCompConteneur());
		}
	}

	public void reset() {
	}

	
	public ZoneContainer(CachedZRRenderer outer, Context context) {
		super(context);
		this.outer = outer;
		setVisibility(View.INVISIBLE);
		setBackgroundDrawable(null);
			
		Paint p = outer.zoneRepetee.getPaintHorizontalSeparator();
		// Bottom padding equals the separator's stroke width truncated to int, so a 1.5 stroke
		// gives 1 pixel; with no separator paint there is no padding.
		if (p!=null)
			setPadding(0, 0, 0,(int) p.getStrokeWidth());			
	}

/**
 * Each invalidation and layout hook below does nothing, and invalidateChildInParent returns null
 * so child invalidations stop here instead of reaching the parents.
 */
@Override
    public void forceLayout() {}
@Override
    public void invalidate() {}
@Override
    public void invalidate(int l, int t, int r, int b) {
    }
@Override
    public void invalidate(Rect dirty) {}
@Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
	      return null;
	    }
@Override
    public void invalidateDrawable(Drawable drawable) {}
@Override
    public void requestLayout() {}

}
