/*
 * Lays out field views at absolute coordinates inside an Android ViewGroup. onMeasure measures
 * each visible child and sizes the container to the farthest right and bottom edges plus padding.
 * onLayout then places each child at its x, y offset from the padded corner using the measured
 * sizes, so it relies on onMeasure having run first. Children whose params are not
 * AbsoluteLayoutParams are placed at 0, 0, and GONE children are ignored in both passes.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vue conteneur des champs : chaque vue fille est placée à la position absolue de ses {@link AbsoluteLayoutParams}.
 */
public class ChampContainer3 extends ViewGroup
{
	public ChampContainer3(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int droite = 0, bas = 0;
		final int nb = getChildCount();
		for (int i = 0; i < nb; i++) {
			final View fille = getChildAt(i);
			if (fille.getVisibility() == GONE) {
				continue;
			}
			measureChild(fille, widthMeasureSpec, heightMeasureSpec);
			final LayoutParams lp = fille.getLayoutParams();
			// Example: a child at x=10 measuring 50 wide gives a right edge of 60, and the largest
			// such edge over all children becomes the content width.
			final int fx = (lp instanceof AbsoluteLayoutParams) ? ((AbsoluteLayoutParams) lp).x : 0;
			final int fy = (lp instanceof AbsoluteLayoutParams) ? ((AbsoluteLayoutParams) lp).y : 0;
			droite = Math.max(droite, fx + fille.getMeasuredWidth());
			bas = Math.max(bas, fy + fille.getMeasuredHeight());
		}
		droite += getPaddingLeft() + getPaddingRight();
		bas += getPaddingTop() + getPaddingBottom();
		// resolveSize lets an EXACTLY or AT_MOST spec from the parent override or cap the content
		// size computed above.
		setMeasuredDimension(resolveSize(Math.max(droite, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(bas, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		final int nb = getChildCount();
		for (int i = 0; i < nb; i++) {
			final View fille = getChildAt(i);
			if (fille.getVisibility() == GONE) {
				continue;
			}
			final LayoutParams lp = fille.getLayoutParams();
			final int fx = getPaddingLeft() + ((lp instanceof AbsoluteLayoutParams) ? ((AbsoluteLayoutParams) lp).x : 0);
			final int fy = getPaddingTop() + ((lp instanceof AbsoluteLayoutParams) ? ((AbsoluteLayoutParams) lp).y : 0);
			fille.layout(fx, fy, fx + fille.getMeasuredWidth(), fy + fille.getMeasuredHeight());
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams()
	{
		// Children added without params start at the top-left corner and are measured to fill the
		// container.
		return new AbsoluteLayoutParams(0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p)
	{
		return p instanceof AbsoluteLayoutParams;
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p)
	{
		// Foreign params are converted so that a child added with plain params still passes
		// checkLayoutParams.
		return new AbsoluteLayoutParams(p);
	}
}
