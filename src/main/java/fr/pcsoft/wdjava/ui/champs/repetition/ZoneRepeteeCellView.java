/*
 * Draws one cell of a repeated zone in cell mode. Its content is painted by the renderer's shared
 * cellView through CellPainter and, when the renderer has a viewCache, from a bitmap held by a
 * CacheItem keyed by the row's view index. dispatchDraw gets or attaches that cache item, calls
 * refreshCell to rebind the shared cellView and set owner.cellState, then draws content, children
 * and bitmap in an order set by whether the content view is the cell itself. update and setPressed
 * clear or invalidate that cache entry, and setModelIndex commits an editor that this cell hosts
 * for another row.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.cache.CacheItem;
import fr.pcsoft.wdjava.ui.cache.Cacheable;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.gesture.GestureController;

import java.util.Iterator;

/**
 * <p>Vue qui représente une cellule de la zone répétée en mode "Cellule"</p>
 *
 */
public class ZoneRepeteeCellView extends WDAbstractZRRenderer.AbstractRepetitionView implements Cacheable {
	private static final String STRINGS[]={decode(toKeyChars("")),decode(toKeyChars(""))};
	final ZoneRepeteeCellRenderer owner;
	
	public ZoneRepeteeCellView(ZoneRepeteeCellRenderer renderer, Context context, boolean cache) {
		renderer.super(context, cache);
		owner=renderer;
		// Turns off the view's own drawing cache when the renderer keeps a cache of bitmaps.
		if(renderer.viewCache!=null){
			// Désactiver le cache de la vue pour ne pas empiéter sur le cache de la vue
			setWillNotCacheDrawing(true);
			setDrawingCacheEnabled(false);
		}		
	}

	@Override
	protected ViewGroup createContentView(Context context) {
		return new LayerFrame(this,context);
	}

	@Override
	protected void initRuptures(Context context) {
		WDZoneRepetee zoneRepeteeModel=(WDZoneRepetee)owner.zoneRepetee;
		GestureController gestureControler=zoneRepeteeModel.getGestureControler();
		// Break headers are created only when the zone has breaks or a gesture controller targets
		// this zone.
		if(owner.zoneRepetee.isAvecRupture() || (gestureControler!=null && gestureControler.getTarget()==owner.zoneRepetee))
			super.initRuptures(context);
	}
	
	protected void drawContent(Canvas canvas,ViewGroup contentView) {
		CellPainter.paint(owner.cellView, canvas, modelIndex, getIndexOffset(), contentView.getWidth(), contentView.getHeight());
	}
	
	/**
	 * <p>Dessine le contenu du cache dans le <code>Canvas</code>, à une position correcte (dans le cas 
	 * où la zone répétée dispose d'un scroller).</p>
	 * @param item le conteneur d'élément en caching associé à la vue.
	 * @param g2d le Canvas utilisé pour le dessin.
	 */
	private final void drawCachedBitmap(CacheItem item, Canvas g2d){
		Bitmap cached = item.getBitmap();
		WDZoneRepetee zoneRepeteeModel=(WDZoneRepetee)owner.zoneRepetee;
		GestureController gestureControler=zoneRepeteeModel.getGestureControler();
		// With scroll type 1 the bitmap is aligned to the bottom of the cell: a 200-pixel bitmap
		// in a 300-pixel cell is drawn at y 100.
		if(gestureControler!=null && gestureControler.getTypeDefilement()==1){
			g2d.drawBitmap(cached, 0, getHeight() - cached.getHeight(), null);
		}else{
			g2d.drawBitmap(cached, 0, 0, null);
		}		
	}

	@Override
	public Champ2 getChampAt(int x, int y) {
		Champ2 result = null;
		Rect tempRect = new Rect();
		// Iterates the zone's fields, not per-cell views, since cells are painted from one shared
		// set of fields.
		Iterator<Champ2> iter = owner.zoneRepetee.getChampIterator();
		while(iter.hasNext()) {
			Champ2 champ = iter.next();
			if(champ.isChampEditableDansZR()) {
				View comp = champ.getCompPrincipal();
				View comp2 = champ.getCompConteneur();
				comp2.getHitRect(tempRect);
				if(tempRect.contains(x, y)) {
					boolean contains = true;
					if(comp!=comp2) {
						comp.getHitRect(tempRect);
						tempRect.bottom+=comp2.getBottom();
						tempRect.top+=comp2.getTop();
						tempRect.right+=comp2.getRight();
						tempRect.left+=comp2.getLeft();
						contains = tempRect.contains(x, y);
					}
					
					if(contains) {
						CellColorProvider modelItem = owner.zoneRepetee.getItemAt(modelIndex);
						if(modelItem!=null) {
							// The row's attributes are copied into the shared field before the
							// edit check, so the check and the returned field reflect this row.
							owner.zoneRepetee.affecterAttributVersPropChamp(modelItem, champ);
						}
						// A later non-editable match clears an earlier result, and the last match
						// decides the result.
						if(!owner.zoneRepetee.isCanEditChamp(modelIndex, champ)) {
							result = null;
						}
						else if(champ._isVisible()) {
							result = champ;									
						}
					}
				}					
			}
		}	
		return result;
	}
	
	/**
	 * Left empty so the pressed state isn't passed on to child views.
	 */
	@Override
	protected void dispatchSetPressed(boolean pressed) {
	}

	/**
	 * Left empty because content is refreshed at draw time by refreshCell.
	 */
	@Override
	protected void refreshContent() {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		CacheItem contentCellContainer =null;
		// The cache is read only when it has nothing pending. An invalid entry is sized to this
		// cell and attached to it before drawing.
		if(owner.viewCache!=null && !owner.viewCache.hasPending()){
			contentCellContainer = owner.viewCache.getItem(owner.zoneRepetee.convertirIndiceModeleVersVue(modelIndex));
			DebugAsserts.assertNotNull(contentCellContainer, STRINGS[0]);
			if(contentCellContainer!=null && !contentCellContainer.isValid()){
				contentCellContainer.setSize(getWidth(), getHeight());
				contentCellContainer.attach(this);			
			}
		}
		
		refreshCell();

		View view=getContentView();
		// When the cell is its own content view, it is painted directly, and the cached bitmap
		// goes under the children. Otherwise the content child is invalidated, the children are
		// drawn first and the bitmap goes over them.
		boolean refreshContent=(view==this);
		if(refreshContent)
			drawContent(canvas,this);

		if(contentCellContainer!=null && contentCellContainer.isValid()){
			if(refreshContent){
				// Dessiner le contenu en cache, puis les enfants par dessus
				drawCachedBitmap(contentCellContainer, canvas);
				super.dispatchDraw(canvas);				
			}else{
				// Invalider la vue enfant, dessiner les enfants puis le contenu en cache
				view.invalidate();
				super.dispatchDraw(canvas);
				drawCachedBitmap(contentCellContainer, canvas);				
			}
		}else{
			super.dispatchDraw(canvas);	
		}
	}
	
	@Override
	public void setModelIndex(int index) {
		// super runs first, so a cell that hosts a type 1 editor's view commits the edit when
		// rebound to a row other than the one being edited.
		super.setModelIndex(index);
		ZoneEditor editor=owner.zoneRepetee.getEditor();
		if(owner.zoneRepetee.isEditing()){
			if(editor.getType()==1 && editor.getView().getParent()==getContentView()){
				if(owner.zoneRepetee.convertirIndiceVueVersModele(editor.getIndex())!=index){
					editor.commit();
				}
			}
		}
	}
	
	@Override
	public void applyAgencement(int column) {
	}

	/**
	 * <p>Invalide le contenu de la cellule, ainsi que le cache qu'elle porte éventuellement.</p>
	 */
	public final void refreshCell(){
		CellColorProvider modelItem = getModelItem();
		DebugAsserts.assertNotNull(modelItem, STRINGS[1]);
		if (modelItem != null) {
			// The cell state is taken whenever nothing is pending. The shared cellView is rebound
			// only without a cache or with a pending one; otherwise the cached bitmap is drawn as
			// it is.
			if(owner.viewCache==null || !owner.viewCache.hasPending()){
				owner.cellState = getCellState(modelItem);
			}
			if(owner.viewCache==null || owner.viewCache.hasPending()){
				View view=getContentView();
				int width = view.getWidth();
				int height = view.getHeight();
				
				owner.cellView.reset();
								
				// The shared cellView is measured exactly to this cell's content size and laid out
				// at 0,0 before binding, since it serves every cell in turn.
				owner.cellView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				owner.cellView.layout(0, 0, width, height);
				
				owner.bindCell(modelItem, modelIndex,this);
			}
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		boolean old = isPressed();
		super.setPressed(pressed);
		// Only a real change of pressed state, in a zone that asks for it, invalidates a valid
		// cache entry so the next draw shows the new state.
		if (old!=pressed && owner.zoneRepetee.isInvalidateCacheOnPressed()) {
			CacheItem cacheItem = owner.viewCache.getItem(owner.zoneRepetee.convertirIndiceModeleVersVue(modelIndex));
			
			if(cacheItem!=null && cacheItem.isValid()) {
				cacheItem.invalidate();
			}
		}
	}
	
	@Override
	public boolean update(boolean createView) {
		if(super.update(createView)){
			CacheItem contentCellContainer =null;
			if(owner.viewCache!=null){
				// When an existing view is updated rather than created, its cached content is
				// cleared so it is repainted.
				if (!createView) {
					contentCellContainer = owner.viewCache.getItem(owner.zoneRepetee.convertirIndiceModeleVersVue(modelIndex));
					if(contentCellContainer!=null)
						contentCellContainer.clear();				
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void updateLayout(CellColorProvider item) {
		View view=getContentView();
		if(view!=null && view.getVisibility()==View.VISIBLE){
			int height=0;
			// A hidden item gets height 0. Otherwise property 10 of the item, when set, overrides
			// the zone's cell height, and layout is requested only when the height changes.
			if(item.isVisible()){
				Integer cellHeight=(Integer)item.getPropriete(10);
				if(cellHeight==null)
					height=owner.zoneRepetee.getCellHeight();
				else
					height=cellHeight;
			}			
			
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if(height!=params.height){
				params.height=height;
				view.requestLayout();
			}
		}
	}

		
	@Override
	public ViewGroup getContentView() {
		// With no children the cell is its own content. A single child is the content unless it is
		// the shared cellView or the editor's view, which the cell only borrows. With more
		// children the parent class decides.
		int childCount = getChildCount();
		if (childCount == 0) {
			return this;
		}
		if (childCount == 1) {
			View child = getChildAt(0);
			if(child!=owner.cellView && child != owner.zoneRepetee.getEditor().getView())
				return (ViewGroup) getChildAt(0);
			return this;
		}
		return super.getContentView();
	}

	@Override
	protected ViewGroup createRuptureView(Context context, WDRuptureZR rupture) {
		return new CellRuptureLayout(this, context, rupture);
	}

	private static String decode(char[] value) {
        int size = value.length;
        for (int index = 0; size > index; index++) {
            char theChar=value[index];
            switch (index % 5) {
                case 0:
                    theChar ^= 57;
                    break;
                case 1:
                    theChar ^= 84;
                    break;
                case 2:
                    theChar ^= 81;
                    break;
                case 3:theChar ^= 92;
                    break;

                default:theChar ^= 32;
                    break;
            }
            value[index] = theChar;
        }
        return new String(value).intern();
    }

    private static char[] toKeyChars(String str) {
        char[] result = str.toCharArray();
        if (result.length == 1) {
            result[0] ^= 32;
        }
        return result;
    }
}
