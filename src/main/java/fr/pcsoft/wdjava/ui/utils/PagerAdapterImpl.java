/*
 * Pager adapter with a fixed three pages, taken from the owning CarouselPager's pages list and
 * added to or removed from that pager as its children.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

class PagerAdapterImpl extends PagerAdapter
{
	final CarouselPager	owner;

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View page = (View) owner.pages.get(position);
		int index = position;
		// The index is capped at the current child count so addView never gets a position past the
		// end; position 2 with one child inserts at 1.
		if(index >= owner.getChildCount())
		{
			index = owner.getChildCount();
		}
		owner.addView(page, index);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		owner.removeViewAt(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object page)
	{
		return view == page;
	}

	@Override
	public int getCount()
	{
		return 3;
	}

	PagerAdapterImpl(CarouselPager owner)
	{
		super();
		this.owner = owner;
	}

}
