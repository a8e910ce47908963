/*
 * Base for repeated-zone row editors. It tracks which view row and which champ are being edited.
 * bind hands the work to the subclass's bindView. Ending an edition releases the champ, saves its
 * value when needed, and runs the zone's code 20. A pending flag, set by scheduleEdit, blocks
 * tryEndEdition.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.graphics.Rect;
import android.view.View;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

import java.util.Iterator;

public abstract class ZoneEditor {

	public static final int MODE_SELECT = 2;
	public static final int MODE_EDIT = 1;

	protected WDAbstractZoneRepetee zone = null;
	
	/**
	 * -1 means no row is being edited, and hasItem tests for index ≥ 0.
	 */
	protected int index = -1;
	protected Champ2 champ = null;
	boolean pending = false;

	/**
	 * True while endEdition runs, so a nested tryEndEdition returns false instead of ending the
	 * edition twice.
	 */
	private boolean updating = false;

	protected void endEdition(boolean force) {
		updating = true;
		try {
			// Cloture l'édition
			if(champ!=null)
				releaseChamp(force);
			// Et enchaine sur l'appel du traitement associé
			if(!isPending()) {
				// If the called code sets pending, champ and index are kept so the new edition
				// survives.
				zone.appelPCode(20);
				if(!isPending() && !isPending()) {
					champ = null;
					index = -1;
				}
			}
		} finally {
			updating = false;
		}
	}
	
	public final Champ2 getChamp() {
		return champ;
	}

	protected void releaseChamp(boolean abandon) {
		if(champ!=null) {
			// Abandoning skips saving. The renderer is still told the edition ended, and the
			// column's code 16 runs when a column exists.
			if(!abandon && champ.isSauverValeurEnFinEditionZR()) {
				// On sauvegarde les attributs qui doivent l'être
				saveValue();
			}
			zone.getRenderer().onEndEdition();
			TableColumn2 d = champ.getTableColumn();
			if(d!=null)
				((UIComponent) d).appelPCode(16);
		}
	}
	
	protected final void selectItem() {
		SelectionModel sm = zone.getSelectionModel();
		// Rows already selected are left as they are. Selection mode 99 selects the range
		// index..index directly; any other mode goes through onItemClick.
		if(!sm.isSelected(index)) {
			// Je sélectionne la ligne éditée au besoin
			if(sm.getSelectionMode()==99) {
				sm.select(index, index);
			} else {
				zone.onItemClick(index);
			}
		}
	}

	public abstract void computeBounds(Rect bounds);

	public ZoneEditor(WDAbstractZoneRepetee zr) {
		zone = zr;
	}
	
	protected void saveValue() {
		// Copies the edited clone's value into the row. Only the first attribute tied to
		// PROP_VALEUR is written, at its attribute index.
		CellColorProvider item = getCurrentItem();
		if(item==null)
			return;
		 // On sauvegarde les attributs qui doivent l'être
		Champ2 c = champ.getCloneForEdition();
		if(champ.isSauverValeurEnFinEditionZR() && c!=null) {
			Iterator<AttributeDescriptor> it = champ.getIterateurAttributs();
			if(it!=null) {
				while(it.hasNext()) {
					WDAttributZR a = (WDAttributZR) it.next();
					if(a!=null && a.getProprieteAssocie()==EWDPropriete.PROP_VALEUR) {
						// Transfert de la donnée du clone ou editeur vers l'item associé au champ : 
						int col = a.getIndiceAttribut();  
						item.setAttributeValue(col, c.getProp(a.getProprieteAssocie()));
						break;
					}
				}
			}
		}
	}
	
	public abstract View getView();

	protected abstract void bindView(int viewIndex, WDAbstractZRRenderer.AbstractRepetitionView renderingView, Champ2 item);

	public final void bind(int viewIndex, WDAbstractZRRenderer.AbstractRepetitionView renderingView, Champ2 item) {
		bindView(viewIndex, renderingView, item);
	}

	public boolean tryEndEdition(boolean abandon) {
		boolean noEdition;
		try {
			// Rien à terminer sans ligne en edition ou si une edition est déjà en attente
			if(!hasItem() || isPending()) {
				return false;
			}
			if(updating) {
				return false;
			}
			endEdition(abandon);
			// Bien chercher à voir si il n'y a pas eu un basculement de ligne
			noEdition = !isPending();
		} finally {
			pending = false;
		}
		return noEdition;
	}

	public void onSizeChanged(int width, int height) {
	}

	public void reset() {
		champ = null;
	}

	public abstract int getType();

	public final boolean isPending() {
		return pending;
	}

	public final void scheduleEdit() {
		// Set immediately, with a ResetFlagTask2 posted on the handler.
		pending = true;
		ThreadUtils.getHandler().post(new ResetFlagTask2(this));
	}

	public final boolean hasItem() {
		return index>=0;
	}
	
	public final boolean commit() {
		// Ends the current edition and keeps its values.
		return tryEndEdition(false);
	}

	protected CellColorProvider getCurrentItem() {
		// index is a view index, so it is converted to a model index before the lookup.
		// Out-of-range indexes give null.
		if(index>=0 && index<zone.getItemCount()) {
			return zone.getItemAt(zone.convertirIndiceVueVersModele(index));
		}
		return null;
	}
	
	public final int getIndex() {
		return index;
	}
}
