/*
 * Scroll listener for a RecyclerView that gathers the same four values as an AbsListView scroll
 * callback and forwards them to the zone's onScroll.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerScrollListener extends RecyclerView.OnScrollListener
{
	/**
	 * Last state reported by the view; 0 matches RecyclerView.SCROLL_STATE_IDLE until the first
	 * change.
	 */
	int scrollState = 0;
	final WDZoneRepeteeEx zoneRepetee;

	RecyclerScrollListener(WDZoneRepeteeEx iZoneRepetee)
	{
		super();
		zoneRepetee = iZoneRepetee;
	}

	@Override
  public void onScrollStateChanged(RecyclerView iRecyclerView,int iNewState)
  {
	  scrollState = iNewState;
  }

	@Override
  public void onScrolled(RecyclerView iRecyclerView,int iDx,int iDy)
  {
    // Child count is the number of item views currently attached, used as the visible item count.
    int visibleItemCount = iRecyclerView.getChildCount();
    int firstVisibleItem = zoneRepetee.getFirstVisibleElement();
    int totalItemCount = iRecyclerView.getLayoutManager().getItemCount();

    zoneRepetee.onScroll(firstVisibleItem,visibleItemCount,totalItemCount,scrollState);
  }
}
