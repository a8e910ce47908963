package fr.pcsoft.wdjava.ui.champs.repetition;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampContainer3;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Iterator;

public class ContainerEditor extends ZoneEditor {

	private static final String assertMessage = decode(toCharArray(""));

	public ChampContainer3 container = null;
	
	@Override
	public int getType() {
		return MODE_EDIT;
	}
	
	@Override
	public void computeBounds(Rect bounds) {
		bounds.set(0, 0, 0, 0);
		if(champ==null)
			return;
		Champ2 c = champ.getCloneForEdition();
		if(c == null)
			return;
		
		View v = c.getCompConteneur();

		// Recherche le groupe parent directement affecté à la contenance d'un "Item" ( Vue de rendu )
		ViewGroup parent = (ViewGroup) v.getParent();
		while((parent!=null && !(parent instanceof WDAbstractZRRenderer.AbstractRepetitionView) && parent instanceof ViewGroup))
			parent = (ViewGroup) parent.getParent();
		
		if(parent!=null) {
			// Position de la vue en edition relativement à la vue de rendu
			int[] offset = {0,0};
			ViewUtils.offsetLocationDifference(v, offset, parent);
			bounds.left += offset[0];
			bounds.right += offset[0]+v.getWidth();
			bounds.top += offset[1];
			bounds.bottom += offset[1]+v.getHeight();
		}
	}

	@Override
	protected void releaseChamp(boolean abandon) {
		if(champ!=null) {
			champ.getCloneForEdition().appliquerVisibilite(false);
		}
		super.releaseChamp(abandon);
	}

	@Override
	protected void endEdition(boolean force) {
		View v = getView();
		if(v!=null && v.findFocus()!=null) {
			// Si le focus est dans un des champ, il faut retransferer le focus sur le principal
			zone.getCompPrincipal().requestFocus();
		}
		super.endEdition(force);
		
		detachContainer();
	}
	
	@Override
	protected void bindView(final int viewIndex, WDAbstractZRRenderer.AbstractRepetitionView renderingView, Champ2 item) {
		boolean hadItem = hasItem();
		boolean attach = true;
		if(hadItem) {
			 // Cas classique : je change l'item en edition dans un conteneur
			if(viewIndex==index && champ==item) {
				// Le Champ en edition actuellement est inchangé
				return;
			} else if(viewIndex==index) {
				// Cas ou il s'agit du même index (ligne) mais que le champ a changé
				// Je libere simplement le champ dans l'état
				releaseChamp(false);
			} else {
				// J'ai un nouvel item à éditer 
				commit();
			}
		}

		ViewGroup parent = (ViewGroup)container.getParent();
		ViewGroup dest = renderingView.getContentView();  
		if(parent!=dest) {
			if(parent!=null)
				parent.removeView(container);
			renderingView.getContentView().addView(container, new ViewGroup.LayoutParams(-1, -1));
		} else {
			attach = !hadItem;
		}

		// Updates internals
		index = viewIndex;
		champ = item;

		// Update le composant en edition
		zone.getRenderer().onBeginEdition(attach);
		
		// Sélectionne la ligne éditée au besoin
		selectItem();
		// Indique le début de l'edition
		if(attach)
			zone.appelPCode(19);
	}
	
	// Masque les champs du container et le retire de sa vue parente
	private final void detachContainer() {
		int cc = container.getChildCount(); 
		for(int j=0;j<cc;j++) {
			container.getChildAt(j).setVisibility(View.INVISIBLE);
		}
		ViewParent p = container.getParent();
		if(p!=null) {
			((ViewGroup)p).removeView(container);  
		}
	}

	private final void populateContainer() {
		DebugAsserts.assertEquals(container.getChildCount(), 0L, assertMessage);
		// Rebuild content	
		Iterator<Champ2> it = zone.getChampIterator();
		while(it.hasNext()) {
			Champ2 champ = it.next();
			if(champ.isChampEditableDansZR()) {
				Champ2 clone = champ.cloneChampForZR(true, true);
				if(clone!=null) {
					container.addView(clone.getCompConteneur());
					clone.appliquerVisibilite(false);
				}
			}
		}
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public void onSizeChanged(int width, int height) {
		super.onSizeChanged(width, height);
		// Termine l'edition en cours puis redimensionne le container
		commit();
		getView().measure(width + View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY + height);
		getView().layout(0, 0, width, height);
		
	}
	
	public ContainerEditor(WDZoneRepetee zoneRepetee) {
		super(zoneRepetee);
		// Création du container racine
		container = new CachedDrawView(this, ActivityHelper.getCurrentActivity());
		populateContainer();
	}

	private static String decode(char[] c) {
		final int n=c.length;
		for(int j=0;n>j;j++) {
			int b=1;
			switch(j%5) {
			case 0:b=127;break;
			case 2:b=20;break;
			case 3:b=111;break;
			}
			c[j]^=b;
		}
		return new String(c).intern();
	}
	
	private static char[] toCharArray(String s) {
		char[] c=s.toCharArray();

		if(1==c.length)
			c[0]^=1;

		return c;
	}
}
