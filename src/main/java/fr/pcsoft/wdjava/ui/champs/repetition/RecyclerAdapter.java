/*
 * Feeds zone rows to a RecyclerView. While the loading state is active, one extra loading row is
 * added after the data rows. The count comes from the data source in direct access mode, and from
 * the zone model otherwise.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import fr.pcsoft.wdjava.core.data.AccessMode;

class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View types: normal repetition rows, and the single trailing loading row.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOADING = 2;

    final WDZoneRepeteeEx zoneEx;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder item, int position) {
    	int type = getItemViewType(position);
        if(type==TYPE_ITEM) {
            // Item rows are rendered by the zone. The loading row's layout is changed only when
            // layoutMode is 2.
            zoneEx.renderItem(((RepetitionViewHolder)item).getRepetitionView(),position);
        } else if(type==TYPE_LOADING && zoneEx.layoutMode==2) {
            // Pour faire bonne figure, le "loading row" prendra toute la largeur 
            ViewGroup.LayoutParams params = item.itemView.getLayoutParams();
            StaggeredGridLayoutManager.LayoutParams flexboxParams;
            if(params instanceof StaggeredGridLayoutManager.LayoutParams) {
            	flexboxParams = (StaggeredGridLayoutManager.LayoutParams)params;
            } else {
            	// Keeps the current width and height, but replaces the params with staggered-grid
            	// ones so that full span can be set.
            	flexboxParams = new StaggeredGridLayoutManager.LayoutParams(params.width, params.height);
                item.itemView.setLayoutParams(flexboxParams);
            }
            flexboxParams.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        int c = 0;
        // For example, 10 rows while loading gives 11, with the loading row at position 10.
        if(zoneEx.dataSource!=null && zoneEx.dataSource.getAccessMode()==AccessMode.DIRECT_ACCESS) {
            c = zoneEx.dataSource.getItemCount();
        } else {
            c = zoneEx.getModelItemCount();
        }
        // + 1 si le "loading row" est présent
        return zoneEx.loadingState.isLoadingState()?c + 1:c;
    }

	/**
	 * Style du sélecteur des lignes (5 : aucun).
	 */
	static int getDefaultSelectorStyle() {
		return 0;
	}

	public final void refresh() {
    }

	@Override
	public long getItemId(int position) {
		// Item ids are simply positions.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType==TYPE_LOADING) {
			// Loading rows wrap the zone's own loadingView. Other rows get a new repetition view
			// from the renderer.
			return new RowViewHolder(this, zoneEx.loadingView);
		}
		return new RepetitionViewHolder(zoneEx, zoneEx.zrRenderer.createRepetitionView(parent.getContext(), false));
	}
	
	/**
	 * With 11 items while loading, only position 10 counts. When not loading, no position does.
	 */
	public final boolean isLoadingPosition(int position) {
		// La position est valide seulement si c'est le dernier élément  et que l'option de chargement est présente 
		return zoneEx.loadingState.isLoadingState() && position==(getItemCount()-1);
	}
	
	@Override
    public int getItemViewType(int position) {
        return isLoadingPosition(position) ? TYPE_LOADING : TYPE_ITEM;
    }

	RecyclerAdapter(WDZoneRepeteeEx wdZoneRepeteeEx) {
		zoneEx = wdZoneRepeteeEx;
	}
}
