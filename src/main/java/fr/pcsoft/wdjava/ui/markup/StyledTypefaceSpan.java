/*
 * Span that forces one typeface on both the measuring and drawing paints, simulating bold or
 * italic when the paint's current style has them but the new typeface does not.
 */
package fr.pcsoft.wdjava.ui.markup;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class StyledTypefaceSpan extends TypefaceSpan
{

	private final Typeface typeface;

	private final void applyTypeface(Paint paint,Typeface result)
	{
		Typeface oldt = paint.getTypeface();
		int oldStyle = oldt == null ? 0 : oldt.getStyle();
		// Bits present in the old style but missing from the new one must be faked: an old
		// bold-italic style over a plain typeface gives fake bold plus a -0.25 skew.
		int fake = oldStyle & ~result.getStyle();
		if((fake & Typeface.BOLD)!=0)
		{
			paint.setFakeBoldText(true);
		}
		if((fake & Typeface.ITALIC) != 0)
		{
			paint.setTextSkewX(-0.25f);
		}
		paint.setTypeface(result);
	}

	@Override
	public void updateMeasureState(TextPaint paint)
	{
		applyTypeface(paint,typeface);
	}
	
	
	public StyledTypefaceSpan(Typeface typeface)
	{
		// The family name passed up is empty; only the stored typeface is ever applied.
		super("");
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint)
	{
		applyTypeface(paint,typeface);
	}

}
