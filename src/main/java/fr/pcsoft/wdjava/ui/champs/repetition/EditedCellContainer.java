/*
 * Draws one repeated cell onto a shared canvas by reusing this container's laid-out field views.
 * drawCell paints the background, then the fields, then the separator and overlay, taking cache
 * and style state from the enclosing cached renderer. When the cell is the row being edited, the
 * editor's own field view is left out of the pass unless it is an image field.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import fr.pcsoft.wdjava.ui.cache.CacheItem;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.image.ChampImage;

public class EditedCellContainer extends ZoneContainer
{
	final CachedZRRenderer outer;
	public EditedCellContainer(CachedZRRenderer outer, Context context) {
		super(outer, context);
		this.outer = outer;
	}

	// set while drawing the edited cell, so that the editor's own view is not drawn
	private boolean	skipEditorView=false;
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime)
	{
		Champ2 champ=outer.zoneRepetee.getEditor().getChamp();
		if (skipEditorView && child==champ.getCompConteneur() && !(champ instanceof ChampImage))
			return false;
		return super.drawChild(canvas, child, drawingTime);
	}
	void drawCell(Canvas canvas,int pos,boolean fantome,int y,int x) {
		// Background, separator and overlay are drawn only when the sliding cache has no pending
		// work; with no cache at all they are always drawn.
		boolean 	db=outer.slidingCache!=null && outer.slidingCache.hasPending()?false:true;
		if (db)
				outer.drawCellBackground(canvas,pos,outer.cellStyle,fantome,y,x);
		
		CacheItem cr=null;
		if (outer.slidingCache!=null)
			cr=outer.slidingCache.getItem(outer.zoneRepetee.convertirIndiceModeleVersVue(pos));
		
		// Fields are redrawn only when no valid cached item exists for this cell's view index; a
		// valid item skips the field pass.
		if (cr==null || !cr.isValid())
		{
			
			// The editor index is a view index, so it is converted to a model index before being
			// compared with pos; skipping applies only to editor type 1.
			if (outer.zoneRepetee.isEditing() && outer.zoneRepetee.getEditor().getType()==1 && outer.zoneRepetee.convertirIndiceVueVersModele(outer.zoneRepetee.getEditor().getIndex())==pos)
			{
				skipEditorView=true;
				try
				{
					draw(canvas);
				}
				finally
				{
					// Cleared in finally so that a failing draw cannot leave the editor view
					// hidden for later cells.
					skipEditorView=false;
				}
			}
			else
				draw(canvas);
		}
		if (db)
		{
			
			outer.drawSeparator(canvas, y, x);
			outer.drawOverlay(canvas, y, x);
		}
	}
}
