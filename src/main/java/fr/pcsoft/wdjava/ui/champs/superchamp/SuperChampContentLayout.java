/*
 * Inner layout of a super field that hosts its children's views, measures itself at least as large
 * as its layout parameters and draws the field's outer frame beneath the children.
 */
package fr.pcsoft.wdjava.ui.champs.superchamp;

import android.content.Context;
import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.champs.ChampContainer3;

class SuperChampContentLayout extends ChampContainer3
{
	final WDSuperChamp superChamp;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(0,0);
		LayoutParams lp = getLayoutParams();
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		// E.g. spec width 400 and lp.width 800 measure as 800.
		setMeasuredDimension(  Math.max(w, lp.width), Math.max(h, lp.height));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(superChamp .cadreExterieur!=null )superChamp .cadreExterieur.drawInViewWithPath(canvas,this,null);
		super.dispatchDraw(canvas);
	}

	SuperChampContentLayout(WDSuperChamp superChamp, Context context) {
		super(context);
		this.superChamp  = superChamp;
	}

}
