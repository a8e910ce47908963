/*
 * Shows one row of a repeated zone that holds real field views. Its content view is a
 * RowCellsView, and group-break headers are LiaisonRuptureHeaderLayout children. Rebinding goes
 * through setModelIndex: it commits an editor still open on the row being left and records whether
 * the index changed, then refreshContent pushes the model item's values into the cells with that
 * flag. updateLayout sizes the cells from the full-screen pager or from the zone's cell
 * parameters, reusing one Bounds object. getChampAt hit-tests the fields and returns a clone of
 * the editable field under a point.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Iterator;

/**
 * <p>Vue qui représente une ligne contenant des champs.</p>
 *
 */
public class ChampRowView extends WDAbstractZRRenderer.AbstractRepetitionView {
	final ZoneRepeteeRenderer owner;
	private boolean selectionChanged=false;
	/**
	 * Reused and overwritten on every updateLayout call instead of allocating a Bounds per layout
	 * pass.
	 */
	private Bounds cellLayout=new Bounds();
	
	/**
	 * Only ChampListView children are searched, so fields that sit in no such child are never
	 * found. A child whose iterator is null is skipped, and the first field for which isOrContains
	 * matches ends the search with true.
	 */
	public boolean containsChamp(UIComponent comp){
		int childCount=getChildCount();
		for(int i=0;i<childCount;i++){
			View child=getChildAt(i);
			if(child instanceof ChampListView){
				ChampListView listChampView=(ChampListView)child;
				Iterator<Champ2> champIter = listChampView.getChampIterator();
				if(champIter!=null) {
					while(champIter.hasNext()) {
						Champ2 champ=champIter.next();
						if(champ.isOrContains(comp))
							return true;
					}					
				}
			}
		}
		return false;
	}

	public ChampRowView(ZoneRepeteeRenderer renderer,Context context, boolean cache) {
		renderer.super(context, cache);
		owner=renderer;
		
	}

	@Override
	protected ViewGroup createContentView(Context context) {
		return new RowCellsView(owner,context);
	}

	@Override
	protected ViewGroup createRuptureView(Context context, WDRuptureZR rupture) {
		return new LiaisonRuptureHeaderLayout(this, context, rupture);
	}

	@Override
	public Champ2 getChampAt(int x, int y) {
		// Every field of the content view is tested, and a later match overwrites an earlier one,
		// so the last matching field wins.
		RowCellsView viewGroup=(RowCellsView)getContentView();
		Champ2 result = null;
		Rect tempRect = new Rect();

		Iterator<Champ2> champIter = viewGroup.getChampIterator();
		while(champIter.hasNext()) {
			Champ2 champ=champIter.next();
			if(champ.isChampEditableDansZR()) {
				View comp2=champ.getCompPrincipal();
				View comp=champ.getCompConteneur();
				comp.getHitRect(tempRect);
				if(tempRect.contains(x, y)) {
					boolean contains = true;
					// When the editable component is nested in a container, its hit rectangle is
					// relative to that container. Each edge is offset by the matching edge of the
					// container before testing, so for a container at left 10 and top 20, an inner
					// rectangle starting at 0,0 starts at 10,20.
					if(comp2!=comp) {
						comp2.getHitRect(tempRect);
						tempRect.bottom+=comp.getBottom();
						tempRect.top+=comp.getTop();
						tempRect.right+=comp.getRight();
						tempRect.left+=comp.getLeft();
						contains = tempRect.contains(x, y);
					}
					if(contains) {
						if(champ._isVisible()) {
							// A visible match that may not be edited on this row clears any
							// earlier match, so the point yields no field at all.
							if(owner.zoneRepetee.isCanEditChamp(modelIndex, champ)) {
								result = champ;									
							}
							else {
								result=null;
							}
						}
					}
				}
			}
		}					

		if(result!=null) {
			// The caller gets the field's source clone rather than the field this row iterated
			// over.
			result = result.getChampSourceClone();
		}

		return result;
	}

	@Override
	public void updateLayout(CellColorProvider modelItem) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child=getChildAt(i);

			if(child instanceof RowCellsView){
				RowCellsView viewGroup=(RowCellsView)child;			
				if(viewGroup.getVisibility()==View.VISIBLE){
					// In full-screen mode the pager's measurePage fills cellLayout, sizing the
					// page from the item's image; otherwise the zone computes the cell layout for
					// the item.
					if(fullScreen){
						owner.zoneRepetee.getFullScreenView().measurePage(cellLayout,modelItem);
					}else{
						owner.zoneRepetee.initCellLayoutParams(cellLayout,modelItem);
					}			
					viewGroup.applyLayout(modelItem, cellLayout);
				}
			}else if(child instanceof AbstractRuptureLayout){
				AbstractRuptureLayout ruptureLayout = (AbstractRuptureLayout) child;
				// en plein écran, la hauteur de cette vue n'est pas mise à jour
				if(!fullScreen && ruptureLayout.getVisibility()==View.VISIBLE){
					ruptureLayout.updateHeight(owner.zoneRepetee.getLargeurColonneZR());				
				}
			}			
		}
	}

	@Override
	public void setModelIndex(int index) {
		// Computed before super.setModelIndex, so modelIndex still holds the row being left and
		// refreshContent can tell a real rebind from a repeat of the same index.
		this.selectionChanged=(modelIndex!=index);
		if(selectionChanged){
			ZoneEditor editor=owner.zoneRepetee.getEditor();
			if(owner.zoneRepetee.isEditing()){
				// Only an editor of type 1 whose view index maps to the row being left is
				// committed, and the soft keyboard is hidden so it doesn't stay up over a row that
				// now shows other data.
				if(editor.getType()==1 && owner.zoneRepetee.convertirIndiceVueVersModele(editor.getIndex())==modelIndex){
					editor.commit();
					ViewUtils.hideSoftKeyboard();
				}
			}			
		}
		super.setModelIndex(index);
	}

	@Override
	public void applyAgencement(int agencement) {
		RowCellsView viewGroup=(RowCellsView)getContentView();
		if(viewGroup!=null){
			Iterator<Champ2> champIter = viewGroup.getChampIterator();
			while(champIter.hasNext()) {
				Champ2 champ=champIter.next();
				// Every field of the content view receives the same agencement value; with no
				// content view nothing changes.
				champ.setAgencement(agencement);
			}					
		}
	}

	@Override
	protected void refreshContent() {
		CellColorProvider modelItem = getModelItem();
		if(modelItem!=null){
			RowCellsView viewGroup=(RowCellsView)getContentView();
			// Values are applied only when a model item is bound; selectionChanged lets the cells
			// distinguish a new row from a refresh of the same one.
			viewGroup.applyValues(modelItem, selectionChanged);
		}
	}
	
	@Override
	public void bindIndiceAffichage(int wDIndiceAffichage, boolean bRecycler) {
		super.bindIndiceAffichage(wDIndiceAffichage, bRecycler);
		// After the display index changes, the group-break headers must show values of the newly
		// bound item too.
		refreshChildren();
	}
	
	@Override
	public void setIndiceAffichage(int wDIndiceAffichage) {
		super.setIndiceAffichage(wDIndiceAffichage);
		refreshChildren();
	}
	
	private final void refreshChildren(){
		CellColorProvider modelItem = getModelItem();
		if(modelItem!=null){
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child=getChildAt(i);

				if(child instanceof AbstractRuptureLayout){
					AbstractRuptureLayout ruptureLayout = (AbstractRuptureLayout) child;
					ChampListView champListView=ruptureLayout.getContent();
					// Headers without content are skipped, and header values are applied with
					// false as the selection flag.
					if(champListView!=null)
						champListView.applyValues(modelItem, false);
				}					
			}
		}
	}
}
