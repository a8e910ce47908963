package fr.pcsoft.wdjava.ui.champs.repetition;

import android.graphics.Rect;
import android.view.View;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;
import fr.pcsoft.wdjava.ui.champs.Champ2;

import java.util.Iterator;

public class FocusEditor extends ZoneEditor {


	private View focusedView = null;
	
	@Override
	protected void endEdition(boolean force) {
		super.endEdition(force);

		if(focusedView!=null) {
			final View v = focusedView.findFocus(); 
			if(v!=null) {
				v.clearFocus();
			}
		}
		focusedView = null;
	}
	
	@Override
	public void computeBounds(Rect bounds) {
		
	}
	
	@Override
	protected void bindView(final int viewIndex, WDAbstractZRRenderer.AbstractRepetitionView renderingView, Champ2 item) {
		boolean notify = true;
		if(hasItem()) {
			if(viewIndex==index) {
				// J'ai déjà un élement et c'est la même cellule
				// Je n'ai qu'à vérifier le champ  
				if(champ==item) {
					// même champ dans la même cellule = ok rien à faire 
					return;
				} else {
					// différent champ dans la même cellule = je libere le précédent  
					releaseChamp(false);
					notify = false;
				}
			} else {
				// je libere proprement
				commit();
			}
		}
		
		focusedView = renderingView.getContentView();
		// Updates internals
		index = viewIndex;
		champ = item;
		zone.getRenderer().onBeginEdition(notify);

		// Sélectionne la ligne éditée au besoin
		selectItem();
		// Mise à jour de la propriété valeur interne
		zone.setValeurInterne(index);

		// Indique le début de l'edition
		if(notify)
			zone.appelPCode(19);
	}

	@Override
	public View getView() {
		return focusedView;
	}
	
	public FocusEditor(WDAbstractZoneRepetee zoneRepetee) {
		super(zoneRepetee);
	}

	@Override
	public int getType() {
		return MODE_EDIT;
	}
	
	@Override
	protected void saveValue() {
		CellColorProvider item = getCurrentItem();
		if(item==null)
			return;
		
		Champ2 c = null;
		// On récupère le champ en edition dans la vue
		View v = focusedView;
		if(v instanceof EditorView) {
			c = ((EditorView)v).getEditedChamp(champ);
		}
		// On sauvegarde les attributs qui doivent l'être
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
}
