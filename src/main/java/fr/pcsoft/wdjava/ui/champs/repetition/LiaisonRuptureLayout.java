/*
 * Break layout for one link of a row: its break index is read from the row layout's index array at
 * liaisonIndex.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;

class LiaisonRuptureLayout extends AbstractRuptureLayout
{
	final RuptureRowLayout rowLayout;
	final int liaisonIndex;

	LiaisonRuptureLayout(RuptureRowLayout iRowLayout,Context iContext,WDRuptureZR iRuptureZR,
			int iLiaisonIndex)
	{
		super(iRowLayout.zoneRenderer,iContext,iRuptureZR);
		rowLayout = iRowLayout;
		liaisonIndex = iLiaisonIndex;
	}

	@Override
  protected int getRuptureIndex()
  {
	  // With no index array the result is -1, and RuptureLayout.onClick ignores negative indexes,
	  // so the click does not toggle anything.
	  return rowLayout.ruptureIndices!=null ? rowLayout.ruptureIndices[liaisonIndex] : -1;
  }
}
