/*
 * Holds one row's copies of the zone's fields and pushes per-row values into them. cloneChamps
 * builds the copies once from the source fields, registering each with the zone, with this view
 * and with the shared sorted list, then refreshes the window's navigation order. applyValues later
 * copies cell values and attribute values into each copy, and calls the subclass's relayout first
 * while initialized is still false. While the zone edits a row, focus requests on that row go to
 * the copy of the edited field.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;
import fr.pcsoft.wdjava.ui.champs.ChampContainer3;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class ChampListView extends ChampContainer3
{
	protected LinkedList<Champ2> champs=new LinkedList<Champ2>();

	final ZoneRepeteeRenderer outer;
	

	protected boolean initialized=false;
	
	/**
	 * Runs only once: once initialized is set, later calls return before touching the iterator, so
	 * no duplicate copies are added.
	 */
	protected final void cloneChamps(Iterator<Champ2> iterator) {
		
		if (initialized)
			return;
		
		SortedElementList sortedElemList = SortedElementList.getInstance();
		
		Champ2 cloneChamp=null;
		while (iterator.hasNext()) {
			cloneChamp = iterator.next().cloneChampForZR(false,true);
			
			outer.zoneRepetee.initChampPourAffichageDansZR(cloneChamp);

			addChamp(cloneChamp);
			sortedElemList.add(cloneChamp);
		}

		// Navigation order is refreshed only when the current window is a WDFenetre; other window
		// kinds are left unchanged.
		WDFenetreStatus w = WDContexte.getInstance().getCurrentWindow();
		if (w instanceof WDFenetre)
			((WDFenetre)w).majOrdreNavigation();
		
		initialized=true;
	}

	public void applyValues(CellColorProvider attrContainer, boolean allowDiffer)
	{
		// Rows that are not VISIBLE are skipped, so their copies keep their previous values until
		// applyValues runs again while the row is shown.
		if (getVisibility()!=View.VISIBLE)
			return;
		
		if (!initialized)
			relayout();
		AttributeDescriptor descriptor=null;
	
		for (Champ2 clone : this.champs)
		{
		
			try
			{
				// Flag 256 stays on only while this copy is updated; the finally block clears it
				// even if applying values throws.
				if (allowDiffer)
					clone.addFlag(256);
				outer.zoneRepetee.applyCellValues(clone, attrContainer, allowDiffer);
				Champ2 cloneSource=clone.getChampSourceClone();
				// Each attribute declared on the source field is read from the cell by its
				// attribute index and assigned to this copy, after the cell values.
				int attrCount=cloneSource.getNbAttributs();
				for (int i=0;attrCount>i;i++)
				{
					descriptor=cloneSource.getAttributAt(i);
					descriptor.affecterValeurChampAssocie(clone, attrContainer.getAttributeValue(descriptor.getIndiceAttribut()));
				}
			} finally
			{
				if (allowDiffer)
					clone.removeFlag(256);
			}
		}
	}

	public ChampListView(final ZoneRepeteeRenderer renderer,final Context context) {
		super(context);
		
		this.outer = renderer;
		setBackgroundDrawable(null);
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
	{
		if (outer.zoneRepetee.isEditing())
		{
			ViewGroup vg = (ViewGroup)getParent();
			// Redirection applies only when this list sits inside the ChampRowView whose row index
			// equals the editor's index; any other row uses the default search.
			if (vg instanceof ChampRowView && outer.zoneRepetee.getEditor().getIndex()==((ChampRowView)vg).getRowIndex())
			{
				
			// The first copy whose source is the edited field and that can take focus gets the
			// request; if none matches, the default behaviour below runs.
			for (Champ2 fieldClone:champs)
				if (fieldClone.getChampSourceClone()==outer.zoneRepetee.getEditor().getChamp() && fieldClone.isChampFocusable())
					return fieldClone.getCompPrincipal().requestFocus(direction, previouslyFocusedRect);
			
			}
		}
	
			
		return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
	}
	protected void addChamp(Champ2 nw)
	{
		addView(nw.getCompConteneur());
		champs.add(nw);
	}
		
	public final Iterator<Champ2> getChampIterator()
	{
		return champs!=null?champs.iterator():null;
	}
	
	/**
	 * Linear search comparing source fields by identity; returns null when no copy came from that
	 * field, as before cloneChamps has run.
	 */
	public Champ2 findClone(Champ2 champ)
	{
		for (Champ2 cloneChamp :this.champs)
				if (cloneChamp.getChampSourceClone()==champ)
					return cloneChamp;
		return null;
	}
	
	protected abstract void relayout();
}
