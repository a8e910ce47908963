package fr.pcsoft.wdjava.ui.champs.repetition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;

import fr.pcsoft.wdjava.core.data.AccessMode;
import fr.pcsoft.wdjava.thread.ThreadUtils;

/**
 * Descendant de BaseAdapter pour la zone répétée 
 *
 */
public class ZoneAdapter extends BaseAdapter implements Filterable {


	final WDZoneRepetee zone;

	Runnable pendingLoader = null;
	
	@Override
	public int getCount() {
		if(zone.dataSource!=null && zone.dataSource.getAccessMode()==AccessMode.DIRECT_ACCESS) {
			return zone.dataSource.getItemCount();
		}

		int count = zone.getModelItemCount();
		if(zone.isHorizontale() && zone.listView.getChildCount()!=count) {
			((GridView)zone.listView).setNumColumns(count);
		}
		return count;
	}

    @Override
    public Filter getFilter() {
        return zone.itemModel.getFilter();
    }

    @Override
	public boolean areAllItemsEnabled() {
		return !zone.isAvecRupture();
	}
    
    @Override
	public void notifyDataSetChanged() {
		if(zone.gestureHandler!=null) {
			zone.gestureHandler.reset();
		}
    	super.notifyDataSetChanged();
    }

	public void clearPending() {
		pendingLoader = null;
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(zone.dataSource!=null && zone.dataSource.getAccessMode()==AccessMode.DIRECT_ACCESS) { 
			position = zone.convertirIndiceVueVersModele(position);
			if(position<0) {
				if(pendingLoader==null) {
					pendingLoader = new NotifyRunnable(this);
					ThreadUtils.getHandler().post(pendingLoader);
				}

			}
		} 
		if(convertView!=null) {
			// Bien vérfier que la vue n'a effectivement pas changé avant de la retourner
			WDAbstractZRRenderer.AbstractRepetitionView arw = (WDAbstractZRRenderer.AbstractRepetitionView)convertView;
			if(zone.isSwipeEnabled() && zone.gestureHandler.isSwipeActive(arw.getPosition())) {
				if(arw.getPosition()!=position) {
					// Si ce n'est pas la même position de ligne que celle attendue, il faut stopper le swipe
					zone.stopSwipe(arw);
				}
			}
		}

		// On récupère une vue au besoin ...
		// ... soit une toute fraiche soit la vue qui a été passée à la méthode qui peut donc être recyclée ...
		WDAbstractZRRenderer.AbstractRepetitionView item = (convertView==null)?zone.zrRenderer.createRepetitionView(zone.listView.getContext(), false):(WDAbstractZRRenderer.AbstractRepetitionView)convertView;
		zone.renderItem(item, position);
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public CellColorProvider getItem(int position) {
		return zone.itemModel.getItem(position);
	}

	@Override
	public boolean isEnabled(int position) {
		if(zone.inputDisabled)
			return false;

		CellColorProvider item = getItem(zone.convertirIndiceVueVersModele(position));
		return item!=null && item._getEtat()!=4;
	}

	public ZoneAdapter(WDZoneRepetee zoneRepetee) {
		zone = zoneRepetee;
	}
}
