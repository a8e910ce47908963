/*
 * Filter that, after the parent has published its results, tells the item model's listener whether
 * the data changed or became invalid and how many items passed the filter.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.widget.Filter;

class FilteringAdapter extends RepetitionFilter
{
	final ItemModel itemModel;

	FilteringAdapter(ItemModel iItemModel,RepetitionItemList iList ,WDAttributZR iAttribut,int iNbCellules,boolean iNormalise)
	{
		super(iList,iAttribut,iNbCellules,iNormalise);
		itemModel = iItemModel;
	}

	@Override
	protected void publishResults(CharSequence iConstraint,Filter.FilterResults iResults)
	{
		super.publishResults(iConstraint,iResults);
		if (itemModel.listener!=null)
		{
			// A non-empty result is reported as a change and an empty one as an invalidation;
			// onFilterData then receives the count in both cases.
			if (iResults.count>0)
				itemModel.listener.onDataSetChanged();
			else
				itemModel.listener.onDataSetInvalidated();
			itemModel.listener.onFilterData(iResults.count);
		}
	}
}
