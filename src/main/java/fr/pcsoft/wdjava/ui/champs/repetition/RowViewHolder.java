/*
 * View holder for a row that keeps the adapter that created it.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class RowViewHolder extends RecyclerView.ViewHolder
{
	final RecyclerAdapter adapter;

	RowViewHolder(RecyclerAdapter iAdapter,View iRow)
	{
		super(iRow);
		adapter = iAdapter;
	}
}
