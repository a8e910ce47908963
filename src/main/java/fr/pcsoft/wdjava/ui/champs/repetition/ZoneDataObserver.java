package fr.pcsoft.wdjava.ui.champs.repetition;

/**
 * Callbacks for observers of a repeated zone's data, covering single-item and range changes,
 * moves, inserts, removals, filtering, sorting and full resets.
 */
public interface ZoneDataObserver
{
   void onDataSetChanged();

   void onDataSetInvalidated();

   void onRemoveAllItems();

   void onItemChanged(final int index);

   void onItemInserted(final int index,final CellColorProvider _cellcolor);

   void onItemRemoved(final int index);

   void onItemMoved(int fromPosition, int toPosition);

   void onItemRangeChanged(int positionStart, int itemCount);

   void onFilterData(final int index);

   void onSortData();
}
