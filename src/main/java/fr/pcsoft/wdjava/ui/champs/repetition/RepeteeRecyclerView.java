/*
 * A RecyclerView that, in display mode 1, rebuilds the grid rows from its width before laying out.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

final class RepeteeRecyclerView extends RecyclerView
{
    final WDZoneRepeteeEx zone;

    final void doNothing() {}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // En mode 1, le nombre de colonnes suit la largeur du composant
        if (zone.displayMode == 1 && changed)
        {
            final ZoneGridLayoutManager lm = (ZoneGridLayoutManager) zone.layoutManager;
            // The span count is set to the width in pixels; it is recomputed only when the layout
            // changed and the width is positive and different.
            final int col = r - l;
                    if (col > 0 && col != lm.getSpanCount())
                    {
                        // Rows are rebuilt before the span count changes, and the view cache is
                        // sized to the longest row.
                        lm.rebuildRows();
                        lm.setSpanCount(col);
                        zone.recyclerView.setItemViewCacheSize(lm.getMaxRowSize());
                    }
        }
        super.onLayout(changed, l, t, r, b);
    }

    public RepeteeRecyclerView(final WDZoneRepeteeEx zone,final Context _ctx)
    {
        super(_ctx);
        this.zone = zone;
    }
}
