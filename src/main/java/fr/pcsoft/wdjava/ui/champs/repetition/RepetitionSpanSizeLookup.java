/*
 * Tells the grid layout manager how many spans each position of the repeated zone takes, from the
 * column its item falls in.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * <p>Classe qui a pour rôle d'aider le GridLayoutManager à déterminer la taille d'un élément dans la zone
 * répétée</p>
 *
 */
class RepetitionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	final ZoneGridLayoutManager owner;
	
	@Override
	public int getSpanSize(int index) {
        // With no rows yet, or for the loading placeholder, the item spans the full width.
        if (owner.rows.isEmpty() || owner.zone.getAdapter().isLoadingPosition(index)) {
            return owner.getSpanCount();
        }
        final int count = owner.rows.size();
        int offset = 0;

        // Subtracts each row's size until the index falls inside a row; with rows of 3 and 4
        // items, index 5 becomes 2 in the second row. An index past every row leaves the offset at
        // 0.
        for (int i = 0; i < count; i++) {
            final ItemList row = owner.rows.get(i);
            int size = row.size();
            if (index >= 0 && index < size) {
                offset = row.getForward(index);
                break;
            }
            index -= size;
        }
        return owner.zone.getSpanSizeForColumn(offset);
	}
	
	RepetitionSpanSizeLookup(ZoneGridLayoutManager owner){
		super();
		this.owner=owner;
	}
};
