/*
 * View holder that keeps a typed reference to its repetition view and makes that view clickable
 * when it is created.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import androidx.recyclerview.widget.RecyclerView;

public class RepetitionViewHolder extends RecyclerView.ViewHolder
{
	private WDAbstractZRRenderer.AbstractRepetitionView repetitionView;
	final WDZoneRepeteeEx zoneRepetee;

	public RepetitionViewHolder(WDZoneRepeteeEx iZoneRepetee,WDAbstractZRRenderer.AbstractRepetitionView iItemView)
	{
		super(iItemView);
		zoneRepetee = iZoneRepetee;
		repetitionView = iItemView;
		repetitionView.setClickable(true);
	}

	public final WDAbstractZRRenderer.AbstractRepetitionView getRepetitionView()
	{
		return repetitionView;
	}
}
