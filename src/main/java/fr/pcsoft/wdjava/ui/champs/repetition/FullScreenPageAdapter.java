/*
 * Feeds a pager with one page per zone row. Each page is a new row view built by the zone's
 * renderer, flagged as full screen and filled with the row at that position. The page is then
 * added to the pager's container, and it is removed when the page is destroyed.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages de la vue plein écran d'une zone répétée : une page par ligne, rendue par le renderer de la zone.
 */
final class FullScreenPageAdapter extends PagerAdapter
{
	private final FullScreenPagerView pagerView;

	FullScreenPageAdapter(FullScreenPagerView pagerView)
	{
		this.pagerView = pagerView;
	}

	@Override
	public int getCount()
	{
		// There are no pages once the zone is gone.
		return pagerView.zoneRepetee != null ? pagerView.zoneRepetee.getItemCount() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup conteneur, int position)
	{
		final WDAbstractZRRenderer.AbstractRepetitionView vue = pagerView.zoneRepetee.zrRenderer.createRepetitionView(conteneur.getContext(), false);
		vue.fullScreen = true;
		pagerView.zoneRepetee.renderItem(vue, position);
		conteneur.addView(vue);
		return vue;
	}

	@Override
	public void destroyItem(ViewGroup conteneur, int position, Object objet)
	{
		conteneur.removeView((View) objet);
	}

	@Override
	public boolean isViewFromObject(View vue, Object objet)
	{
		return vue == objet;
	}

	@Override
	public int getItemPosition(Object objet)
	{
		// Every page counts as changed, so refreshLayout (notifyDataSetChanged) destroys and
		// rebuilds all pages instead of keeping stale ones.
		return POSITION_NONE;
	}

	/**
	 * La taille de la vue a changé : les pages sont refaites.
	 */
	final void refreshLayout()
	{
		notifyDataSetChanged();
	}
}
