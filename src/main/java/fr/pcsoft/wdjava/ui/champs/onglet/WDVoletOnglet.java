package fr.pcsoft.wdjava.ui.champs.onglet;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampContainer3;

/**
 * Volet d'un champ onglet : contient les champs affichés dans ce volet.
 */
public class WDVoletOnglet extends BaseOngletVolet {

	private ChampContainer3	panel	= null;

	/**
	 * Constructeur WDVoletOnglet.
	 */
	public WDVoletOnglet() {
		super();
		panel = new VoletOngletLayout(this,
				ActivityHelper.getCurrentActivity());
	}

	/**
	 * Permet d'avoir la position d'un volet par rapport à son onglet parent.
	 */
	@Override
	public int[] getPositionVolet() {
		// Cette fonction doit retourner les position de l'onglet
		TabContainer vue = ((TabContainer) onglet.getCompPrincipal());
		int iWidth = vue.getAlignment() != 16 ? vue
				.getWidthLimit() : 0;
		int iHeight = vue.getSizeMode() == 256 ? iWidth : 0;
		return new int[] { 0, iHeight };
	}

	@Override
	protected boolean isGroupable() {
		return false;
	}

	@Override
	public void release() {
		super.release();
		panel = null;
	}

	@Override
	public void setLibelle(String strLibelle) {
		super.setLibelle(strLibelle);
		if (indice >= 0) {
			((TabContainer) onglet.getCompPrincipal()).setTabTitle(libelle,
					indice);
		}
	}

	@Override
	public void setVisible(boolean visibilite) {
		if (this.visible == visibilite && onglet.isFenetreCree()) {
			return;
		}
		if (visibilite && etat == 4) {
			visibilite = false;
		}
		this.visible = visibilite;
		if (indice >= 0) {
			((TabContainer) onglet.getCompPrincipal()).setTabVisible(
					visibilite, indice);
		}
	}

	@Override
	protected void applyState(int nNewEtat) {
		if (indice >= 0) {
			((TabContainer) onglet.getCompPrincipal()).updateTabState(
					nNewEtat, indice);
		}
	}

	/**
	 * Methode appelée lors de l'ajout de champ dans le volet.
	 * 
	 * @param nom
	 *            Le nom du champ
	 * @param champ
	 *            Le champ à ajouter
	 */
	@Override
	public void ajouterFils(String nom, Champ2 champ) {
		super.ajouterFils(nom, champ);
		panel.addView(champ.getCompConteneur());
	}

	public boolean isChampDuVolet(Champ2 champ) {
		return champ.getCompConteneur().getParent() == getPanel();
	}

	public Drawable getDrawable() {
		if (!StringUtils.isEmpty(image)) {
			return BitmapLoader.loadDrawable(image);
		}
		return null;
	}

	@Override
	protected void appliquerImageVolet(String imageVolet) {
		if (indice >= 0) {
			((TabContainer) onglet.getCompPrincipal()).setTabIcon(this);
		}

	}

	public ViewGroup getPanel() {
		return panel;
	}
}
