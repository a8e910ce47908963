/*
 * Expand/collapse button of a break header whose height always equals the break's height and whose
 * drawable gains the expanded state while the owning layout is expanded.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.widget.ImageButton;

class ExpandButton extends ImageButton
{
	final RuptureLayout ruptureLayout;

	ExpandButton(RuptureLayout iRuptureLayout,Context iContext)
	{
		super(iContext);
		ruptureLayout = iRuptureLayout;
	}

	@Override
  protected void onMeasure(int iWidthMeasureSpec,int iHeightMeasureSpec)
  {
	  super.onMeasure(iWidthMeasureSpec,iHeightMeasureSpec);
	  final int proposedWidth = getMeasuredWidth();
	  // Whatever height the parent measured is replaced by the break height; only the width is
	  // kept.
	  final int newHeight = ruptureLayout.rupture.getHauteurRupture();
	  setMeasuredDimension(proposedWidth,newHeight);
  }

	@Override
  public int[] onCreateDrawableState(int iExtraSpace)
  {
	  // Peut être appelé pendant la construction du bouton
	  if (ruptureLayout != null && ruptureLayout.isExpanded())
	  {
	    // Reserves one extra slot in the state array for the expanded state merged below;
	    // RuptureLayout.setExpanded calls refreshDrawableState so this runs again on each change.
	    iExtraSpace ++;
	    final int[] drawableState = super.onCreateDrawableState(iExtraSpace);
	    mergeDrawableStates(drawableState,WDAbstractZRRenderer.STATE_EXPANDED);
	    return drawableState;
	  }
	  return super.onCreateDrawableState(iExtraSpace);
  }
}
