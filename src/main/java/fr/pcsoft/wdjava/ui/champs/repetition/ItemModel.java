/*
 * Wraps a RepetitionItemList: each change goes to the list first, and then the optional
 * ZoneDataObserver listener is told about it. Filtering is done by a FilteringAdapter that is
 * created on first use and reused after that.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.widget.Filter;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.ColumnSortComparator;
import fr.pcsoft.wdjava.ui.champs.DataModel;

import java.util.Objects;

public class ItemModel implements DataModel {

	/**
	 * Can be null. Every method that sends a notification checks it first, so the model also works
	 * when no observer is attached.
	 */
	ZoneDataObserver listener = null;
	private RepetitionFilter filter = null;
	private RepetitionItemList items = new RepetitionItemList(); 
	
	@Override
	public void swapItems(int posA, int posB) {
    	items.swapItems(posA, posB);
   		if(listener!=null)
   			listener.onItemMoved(posA, posB);
	}

	@Override
	public void removeItem(int position, boolean andUpdate) {
    	items.removeItemAt(position);
   		if(listener!=null)
    		listener.onItemRemoved(position);
	}

	@Override
	public int findItem(int[] columns, String what, int where, int offset) {
		// A negative offset is clamped to 0. Rows are scanned from the offset to the end, and the
		// given columns are checked in order for each row; the first matching row index is
		// returned. Both sides are lowercased, so the match ignores case: "Ab" against "ABC" with
		// where 0 gives "abc".startsWith("ab"), which is a match.
		int index = Math.max(0, offset);
		int n = getItemCount();
		// Passer le mot à chercher en minuscule uniquement une fois
		String a = what.toLowerCase();
		for(int j=columns.length, i=index; i<n; i++) {
			CellColorProvider d = items.getItem(i);
			if(d!=null) {
				// Passe sur chacun des items
				for(int k=0;k<j;k++) {
					// pour la colonne en cours
					WDObjet v = d.getAttributeValue(columns[k]);
					if(v!=null) {
						// si ce n'est pas null, alors test de la chaine sur la valeur
						String s = v.getString().toLowerCase();
						// where 2 tests for a substring, where 0 tests for a prefix, and any other
						// value needs an exact equal.
						if(where==2) {
							if(s.indexOf(a)>=0)
								return i;
						} else if(where==0) {
							if(s.startsWith(a))
								return i;
						} else {
							if(s.equals(a))
								return i;
						}
					}
				}  
			}
		}
		// Aucune valeur ne correspond à la chaine recherchée
		return -1;
	}

	@Override
	public void insertItem(CellColorProvider item, int position, boolean andFire) {
    	items.insertItem(position, item);
		if(listener!=null)
			listener.onItemInserted(position, item);
	}

	@Override
	public void notifyItemRangeChanged(int startPos, int endPos) {
		if(listener!=null) {
			// A range of one position is reported as a single item change, for example (4,4) gives
			// onItemChanged(4).
			if(startPos==endPos)
				listener.onItemChanged(startPos);
			else
				listener.onItemRangeChanged(startPos, endPos);
		}
	}

	@Override
	public int getStartIndex() {
		return 0;
	}

	@Override
	public void replaceItem(CellColorProvider item, int position, boolean andFire) {
    	// The change is reported only when andFire is true.
    	items.replaceItem(position, item);
    	if(listener!=null && andFire)
    		listener.onItemChanged(position);
	}

	@Override
	public void addItem(CellColorProvider item, boolean andFire) {
		// Appends by inserting at the current count, so it also sends the insertion notification.
		insertItem(item, getItemCount(), andFire);
	}

	public void startFilter(String term, WDAttributZR column, int type, boolean caseSensitive) {
		// The first call binds a new filter to the items list. Later calls only change its
		// criteria before the term is applied again.
		if(filter==null) {
			filter = new FilteringAdapter(this, Objects.requireNonNull(items), column, type, caseSensitive);
		} else {
			filter.setCriteria(column, type, caseSensitive);
		}
		filter.filtrer(term);
	}

	@Override
	public void moveItem(int posA, int posB) {
    	items.moveItem(posA, posB);
   		if(listener!=null)
    		listener.onItemMoved(posA, posB);
	}

	@Override
	public boolean sortItems(int[] index) {
		// Sorts in place, then sends onSortData followed by onDataSetChanged. The result is always
		// true.
		items.sort(new ColumnSortComparator(index));
   		if(listener!=null) {
   			// Notification tri des données à prévoir 
   			listener.onSortData();
   			// Mais aussi rafraichissement de la vue par défaut !
   			listener.onDataSetChanged();
   		}
		return true;
	}

	@Override
	public void removeAllItems() {
    	items.clear();
		if(listener!=null)
			listener.onRemoveAllItems();		
	}

	@Override
	public void release() {
   		// After release, the model holds no list, listener or filter.
   		if(items!=null) {
   			items.release();
   			items = null;
   		}
   		listener=null;
   		if(filter!=null) {
   			filter.release();
   			filter = null;
   		}
	}

	public Filter getFilter() {
		return filter;
	}

	@Override
	public void notifyDataSetChanged() {
		if(listener!=null)
			listener.onDataSetChanged();
	}
	
	public final RepetitionItemList getItems() {
		return items;
	}
	
	public final boolean isFiltered() {
		// True only when a filter exists and the list itself reports that it is filtered.
		return ((filter!=null) && (items.isFiltered()));
	}
	
	public final void setListener(ZoneDataObserver listener) {
		this.listener = listener;
	}

	@Override
	public int indexOf(CellColorProvider item) {
		return items.indexOf(item);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public CellColorProvider getItem(int position) {
		// An out-of-range position such as -1 or the count returns null instead of throwing.
		return position>=0 && position<getItemCount()?items.getItem(position):null;
	}

	@Override
	public int getTotalCount() {
		return getItemCount();
	}
}
