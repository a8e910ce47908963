/*
 * Image span that holds its drawable through a weak reference, fetching it again from getDrawable
 * once it is collected, and draws it offset vertically by the font's top-to-ascent gap.
 */
package fr.pcsoft.wdjava.ui.markup;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class DrawableSpan extends ImageSpan
{
	private WeakReference<Drawable> cachedDrawable;

	private Drawable resolveDrawable()
	{
		WeakReference<Drawable> iv = cachedDrawable;
		Drawable d = iv != null ? iv.get() : null;
		if(d == null)
		{
			d = getDrawable();
			cachedDrawable = new WeakReference<Drawable>(d);
		}
		return d;
	}

	@Override
	public void draw(Canvas canvas,CharSequence text,int start,int end,float x,int top,int y,int bottom,Paint paint)
	{
		Drawable d = resolveDrawable();

		canvas.save();
		
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int transY=0;
		{
			// For example, top -30 and ascent -25 give an offset of 5.
			transY = Math.abs(fm.top-fm.ascent);
		}
		canvas.translate(x,transY);

		d.draw(canvas);
		canvas.restore();
	}

	public DrawableSpan(Drawable d)
	{
		super(d);

	}

}
