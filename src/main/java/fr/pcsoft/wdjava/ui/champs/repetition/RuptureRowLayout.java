/*
 * Pinned break strip for a ZoneRepeteeRenderer. It creates one LiaisonRuptureLayout per break,
 * built from that break's start, and fills a row by applying the row object's values to the row's
 * content and expanding the row unless the item hides that break.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;

class RuptureRowLayout extends PinnedRuptureLayout {
	final ZoneRepeteeRenderer zoneRenderer;

	@Override // fr.pcsoft.wdjava.ui.champs.repetition.PinnedRuptureLayout
	public void buildRows(Context context) {
		int length = this.ruptureIndices.length;
		for (int index = 0; index < length; index++) {
			// The loop counter serves as both the child position and the break looked up, giving
			// one child per entry of ruptureIndices.
			addView(new LiaisonRuptureLayout(this, getContext(), this.zoneRenderer.zoneRepetee.getLiaisonRuptureAt(index).getRuptureStart(), index));
		}
	}

	@Override // fr.pcsoft.wdjava.ui.champs.repetition.PinnedRuptureLayout
	protected void updateRow(CellColorProvider item, RuptureLayout ruptureLayout, int ruptureIndex) {
		((AbstractRuptureLayout) ruptureLayout).getContent().applyValues(item, false);
		ruptureLayout.setExpanded(!item.isHidden(ruptureIndex));
	}

	public RuptureRowLayout(ZoneRepeteeRenderer zoneRepeteeRenderer, Context context, int[] ruptureIndices) {
		super(zoneRepeteeRenderer, context, ruptureIndices);
		this.zoneRenderer = zoneRepeteeRenderer;
	}
}
