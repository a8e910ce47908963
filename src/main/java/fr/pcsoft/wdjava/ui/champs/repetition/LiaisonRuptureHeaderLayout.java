/*
 * Break header placed inside a row view, using the row's owner as renderer and the row's index as
 * the break index.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;

class LiaisonRuptureHeaderLayout extends AbstractRuptureLayout
{
	final ChampRowView rowView;

	LiaisonRuptureHeaderLayout(ChampRowView iRowView,Context iContext,WDRuptureZR iRuptureZR)
	{
		super(iRowView.owner,iContext,iRuptureZR);
		rowView = iRowView;
	}

	@Override
  public int getRuptureIndex()
  {
	  return rowView.index;
  }
}
