/*
 * Flow layout that puts visible children left to right and starts a new row when the next child
 * would pass the available width. onMeasure sets each child's final width, which is at least its
 * minWidth and is stretched to the end of the row when the child is expandable, and fixes that
 * width with an exact measure. onLayout then repeats the same wrapping using those measured
 * widths, so the two passes must keep the same rules. The spacing separates children within a row
 * and also separates rows.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vue qui range ses vues filles en lignes, de gauche à droite, et passe à la ligne suivante quand une vue ne tient plus
 * (les jetons d'un champ de saisie, suivis de la zone de saisie qui s'étend sur le reste de sa ligne).
 */
public class FieldContainer2 extends ViewGroup
{
	private int espacement = 0;

	public FieldContainer2(Context context)
	{
		super(context);
	}

	public void setSpacing(int espacement)
	{
		this.espacement = espacement;
		requestLayout();
	}

	/**
	 * Active ou désactive le conteneur et ses vues filles.
	 */
	public void setActive(boolean actif)
	{
		setEnabled(actif);
		for (int i = 0, n = getChildCount(); i < n; i++) {
			getChildAt(i).setEnabled(actif);
		}
	}

	/**
	 * Nouvel état du champ (1 actif, 0 inactif) : l'apparence de la vue le reflète.
	 */
	public void updateState(int etat)
	{
		refreshDrawableState();
		invalidate();
	}

	/**
	 * Vrai si le conteneur est placé dans une vue qui défile.
	 */
	public boolean isScrollEnabled()
	{
		return getParent() instanceof android.widget.ScrollView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// With no width limit every child fits on one row, and expandable children are not
		// stretched.
		final int largeurMax = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, hauteurLigne = 0, largeur = 0;
		for (int i = 0, n = getChildCount(); i < n; i++) {
			final View fille = getChildAt(i);
			if (fille.getVisibility() == GONE) {
				continue;
			}
			final FieldLayoutParams lp = (FieldLayoutParams) fille.getLayoutParams();
			measureChild(fille, widthMeasureSpec, heightMeasureSpec);
			int l = Math.max(fille.getMeasuredWidth(), lp.minWidth);
			// A child is never wrapped when it starts a row (x is 0), so a child wider than the
			// row gets a row to itself instead of an empty row before it.
			if (x > 0 && x + l > largeurMax) {
				x = 0;
				y += hauteurLigne + espacement;
				hauteurLigne = 0;
			}
			if (lp.expandable && largeurMax != Integer.MAX_VALUE) {
				// Stretching comes after the wrap check, so an expandable child fills the rest of
				// its row: a width of 300 with x at 120 gives at least 180.
				l = Math.max(l, largeurMax - x);
			}
			fille.measure(MeasureSpec.makeMeasureSpec(l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fille.getMeasuredHeight(), MeasureSpec.EXACTLY));
			x += l + espacement;
			// This takes back the spacing added just above, so trailing spacing is not counted in
			// the width.
			largeur = Math.max(largeur, x - espacement);
			hauteurLigne = Math.max(hauteurLigne, fille.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(largeur + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + hauteurLigne + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		final int largeurMax = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, hauteurLigne = 0;
		for (int i = 0, n = getChildCount(); i < n; i++) {
			final View fille = getChildAt(i);
			if (fille.getVisibility() == GONE) {
				continue;
			}
			final int lf = fille.getMeasuredWidth();
			if (x > 0 && x + lf > largeurMax) {
				x = 0;
				y += hauteurLigne + espacement;
				hauteurLigne = 0;
			}
			fille.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + lf, getPaddingTop() + y + fille.getMeasuredHeight());
			x += lf + espacement;
			hauteurLigne = Math.max(hauteurLigne, fille.getMeasuredHeight());
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams()
	{
		return new FieldLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p)
	{
		// onMeasure casts every child's params, so only FieldLayoutParams are accepted. Other
		// params are converted; the size is kept, but minWidth and expandable go back to 0 and
		// false.
		return p instanceof FieldLayoutParams;
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p)
	{
		return new FieldLayoutParams(p);
	}
}
