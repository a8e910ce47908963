/*
 * Tab field. It keeps an ordered TabList of WDVoletOnglet panes and shows them through a
 * ViewPagerContainer built in the constructor. Child-field work (lookup, visiting, anchoring,
 * colour, save and restore, init dispatches) is delegated to a WDOngletContext. The field's value
 * is the 1-based index of the selected tab. A programmatic selection sets ajoutEnCours so its
 * selection callback posts no change task, while a user selection posts ChampChangeTask. Styles,
 * alignment, width limit and swiping are pushed onto the view. release unhooks the listener, then
 * frees view, model and manager, each after the superclass release.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.ContainerManager;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampEvent;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.style.FramedSizedCellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class WDOnglet extends Champ2 implements OngletVoletProvider,
		SelectionListener {

	/**
	 * Message keys decoded at class load: index 0 for the clone assertion, 1 for the out-of-range
	 * error in get, 2 for the type name.
	 */
	private static final String[] messages = {
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")) };

	private TabContainer vue;

	private String libelle = "";

	// La valeur initiale
	private int valeurInitiale = 0;

	/**
	 * Image state, starting at 1; setImageEtat clamps it to 0 or above.
	 */
	private int etatImage = 1;

	// Vrai pendant une sélection faite par programme : le changement suivant n'est pas notifié
	private boolean ajoutEnCours = false;

	/**
	 * Owns the child fields of every pane; most container operations below only forward to it.
	 */
	protected ContainerManager conteneurManager = new WDOngletContext(this);

	/**
	 * Handed to the view in initVue, and the source of every pane count and index lookup in this
	 * class.
	 */
	private TabList modele = new TabList();

	/**
	 * Contructeur WDOnglet.
	 */
	public WDOnglet() {
		super();
		// initVue reads modele, which the field initializers have already set before the
		// constructor body runs.
		initVue();
	}

	@Override
	public View getCompConteneur() {
		return vue;
	}

	/**
	 * Permet d'avoir le libellé de l'onglet
	 */
	@Override
	public WDChaine getLibelle() {
		return new WDChaine(libelle);
	}

	/**
	 * Appele lors d'un changement d'enabled
	 */
	@Override
	protected void applyState(final int nNewEtat) {
		// The view is disabled for states 1 and 4 and enabled for any other state.
		vue.setEnabled((nNewEtat != 1) && (nNewEtat != 4));
		boolean visible = true;

		// With swiping active and alignment 64, only the pager's first child is toggled. Otherwise
		// every tab is toggled. In both cases only state 4 disables, so state 1 leaves the tabs
		// themselves enabled.
		if (vue.isActive() && (vue.getAlignment() == 64)) {
			visible = nNewEtat != 4;
			ViewUtils.setEnabledRecursive(
					(ViewGroup) ((ViewPagerContainer) vue).getPager()
							.getChildAt(0), visible);
		} else {
			for (int i = 0; i < modele.getTabCount(); i++) {
				vue.setTabEnabled(i, nNewEtat != 4);
			}
		}

	}

	/**
	 * Permet de modifier le style des volets inactifs
	 */
	protected void setStyleVoletInactif(final int nCouleurTexte,
			final int nCouleurCadre, final FontInstance fontInstance,
			final int nOpacite, final int nBackgroundColor, final int nTypeCadre) {
		// During a layout change only the font of the existing background style is swapped and the
		// field repainted. Otherwise a new framed style is built from the text colour, frame
		// colour, font and opacity.
		if (isChangementAgencementEnCours()) {
			vue.getBackgroundStyle().setProperty(4, fontInstance);
			repeindreChamp();
		} else {
			FramedSizedCellStyle styleVoletActif = new FramedSizedCellStyle(
					WDCadreFactory.createCadre(1, 0, 0,
							ColorUtils2.toArgb(nCouleurCadre), 0, 0),
					fontInstance, ColorUtils2.fromWDColor(nCouleurTexte),
					ColorUtils2.fromWDColor(nCouleurCadre), nOpacite, 1);
			vue.setBackgroundStyle(styleVoletActif);
		}
	}

	/**
	 * Permet de modifier la couleur, la police et le style
	 * d'affichage des caractères du libellé du volet actif
	 */
	protected void setStyleVoletActif(final int nCouleurTexte,
			final int nCouleurCadre, final FontInstance fontInstance,
			final int nOpacite, final int nBackgroundColor, final int nTypeCadre) {
		// During a layout change only the font of the current text style is swapped. Otherwise a
		// new style replaces it and the pane effect is then set.
		if (isChangementAgencementEnCours()) {
			vue.getTextStyle().setProperty(4, fontInstance);
			repeindreChamp();
		} else {
			FramedSizedCellStyle styleVoletActif = new FramedSizedCellStyle(
					WDCadreFactory.createCadre(1, 0, 0,
							ColorUtils2.toArgb(nCouleurCadre), 0, 0),
					fontInstance, ColorUtils2.fromWDColor(nCouleurTexte),
					ColorUtils2.fromWDColor(nCouleurCadre), nOpacite, 1);
			vue.setTextStyle(styleVoletActif);
			appliquerFlagsVolet(nBackgroundColor);
		}
	}

	private final void appliquerFlagsVolet(final int nTypeCadre) {
		// Values 1, 2 and 3 give effects 32768, 4096 and 8192. Any other value, including 0, falls
		// back to 16384.
		switch (nTypeCadre) {
			case 1:
				vue.setEffect(32768);
				break;
			case 2:
				vue.setEffect(4096);
				break;
			case 3:
				vue.setEffect(8192);
				break;

			default:
				vue.setEffect(16384);
				break;
		}
	}

	@Override
	public boolean isConteneur() {
		return true;
	}

	/**
	 * Methode specifique appelee lors de la transformation du champ.
	 * 
	 * @param nLargeurChamp
	 * @param nHauteurChamp
	 * @param nTypeManipulation
	 * @return
	 */
	@Override
	public boolean setTailleChamp(final int nLargeurChamp,
			final int nHauteurChamp, final int nTypeManipulation) {
		// If bit 2 of nTypeManipulation is set, the delta is measured from the initial size;
		// otherwise from the current size. For example, going from 200 to 260 wide gives 60.
		// Children move before the superclass resizes this field, so _getLargeur still returns the
		// old width here.
		int largeurConteneur = nLargeurChamp
				- ((nTypeManipulation & 2) > 0 ? largeurInitiale
						: _getLargeur());
		int hauteurConteneur = nHauteurChamp
				- ((nTypeManipulation & 2) > 0 ? hauteurInitiale
						: _getHauteur());
		conteneurManager.moveWindow(largeurConteneur, hauteurConteneur,
				nTypeManipulation);
		return super.setTailleChamp(nLargeurChamp, nHauteurChamp,
				nTypeManipulation);
	}

	@Override
	public boolean setPositionChamp(int nX, int nY, int nTypeManipulation) {
		return super.setPositionChamp(nX, nY, nTypeManipulation);
	}

	@Override
	public void release() {
		// Each null check lets a repeated release skip what was already freed.
		super.release();
		if (vue != null) {
			vue.removeSelectionListener(this);
			vue.release();
			vue = null;
		}
		libelle = null;
		if (modele != null) {
			modele.releaseAll();
			modele = null;
		}
		if (conteneurManager != null) {
			conteneurManager.releaseAll();
			conteneurManager = null;
		}
	}

	/**
	 * Permet de modifier la taille, l'alignement et le mode de taille des volets.
	 */
	protected final void setParamTabs(int nTaille, int nAlignement, int nMode) {
		// The sign of nTaille is dropped, so -120 and 120 give the same pixel limit in the field's
		// display unit.
		vue.setWidthLimit(DisplayUtils.toPixelsDefault(Math.abs(nTaille),
				getDisplayUnit()));
		vue.setAlignment(nAlignement);
		vue.setSizeMode(nMode);
	}

	/**
	 * Permet d'activer ou de désactiver la possibilité de faire défiler les
	 * volets à l'aide du doigt
	 */
	@Override
	public final void setScrollAuDoigt(boolean bPossible) {
		vue.setActive(bPossible);
	}

	@Override
	public WDObjet getScrollAuDoigt() {
		return new WDBooleen(vue.isActive());
	}

	// Gestion persitance
	@Override
	protected void setPersistant(boolean en) {
		// Only the flag is stored; no value is saved or loaded here.
		super.persistant = en;
	}

	@Override
	public void sourceToScreen(String suffixeChamp) {
		super.sourceToScreen(suffixeChamp);
		conteneurManager.setTooltip(suffixeChamp);
	}

	@Override
	public void screenToSource(String suffixeChamp) {
		super.screenToSource(suffixeChamp);
		conteneurManager.setCaption(suffixeChamp);
	}

	/**
	 * Permet de modifier l'image affichée sur les onglets
	 */
	protected void setImage(final String _strImage, final boolean bChercheDisque) {
		vue.setTitle(_strImage);
	}

	@Override
	public void init() {
		// Children receive dispatch 14 before this field's own init runs.
		conteneurManager.dispatchCode14();
		super.init();
	}

	@Override
	public void installerChamp(Champ __champ) {
	}

	@Override
	public void parcourirChamp(ChampListener visitor, boolean bRecursif) {
		conteneurManager.visitFields(visitor, bRecursif);
	}

	@Override
	public void parcourirObjetAPCode(ChampListener visitor, boolean bRecursif) {
		conteneurManager.visitElements(visitor, bRecursif);
	}

	@Override
	public void onCloneChamp(Champ original, Champ clone) {
		// The clone is placed in the same pane as its original. If no pane is found, the assertion
		// reports it and the clone is not added.
		OngletVolet volet = getVoletFromChamp((ChampEvent) original);
		DebugAsserts.assertNotNull(volet,messages[0]);
		if (volet == null)
			return;
		volet.ajouterFils(clone.getName(), (Champ2)clone);
	}

	@Override
	public WDObjet get(int nIndex) {
		// nIndex is 1-based. With 3 panes, values 1 to 3 return model entries 0 to 2, while 0 or 4
		// raise an error and return null.
		if ((nIndex <= 0) || (nIndex > getNbVoletTotal())) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1], "" + nIndex, getName(), "",
					String.valueOf(getNbVoletTotal())));
			return null;
		}
		return modele.get(nIndex - 1);
	}

	public int getNbVoletTotal() {
		return modele.getTabCount();
	}

	@Override
	public WDEntier4 getImageEtat() {
		return new WDEntier4(getEtatImage());
	}

	final int getEtatImage() {
		return etatImage;
	}

	@Override
	public WDEntier4 getOccurrence() {
		return new WDEntier4(getNbVoletTotal());
	}

	@Override
	public void raz(boolean rAz) {
		super.raz(rAz);
		conteneurManager.setEnabledAll(rAz);
	}

	@Override
	public Iterator getLstFils() {
		return conteneurManager.elementIterator();
	}

	@Override
	public UIComponent getFils(long id) {
		return conteneurManager.findElementByQuid(id, true);
	}

	@Override
	public UIComponent getFils(String identificateur) {
		return conteneurManager.findElement(identificateur, true);
	}

	@Override
	public UIComponent getFilsDirect(String identificateur) {
		return conteneurManager.findElement(identificateur, false);
	}

	@Override
	public void removeObjAPCode(UIComponent composante) {
		conteneurManager.removeElement(composante);
	}

	@Override
	public boolean contains(UIComponent composante) {
		return conteneurManager.containsElement(composante);
	}
	
	@Override
	public void majPlan(int _nProfondeur) {
		super.majPlan(_nProfondeur);
		conteneurManager.applyColor(_nProfondeur);
	}

	@Override
	public void majOrdreNavigation(ArrayList<UIComponent> list) {
		conteneurManager.sortElements(list);
	}

	@Override
	public void appliquerAncrage(int nAncrage, int nTauxX, int nTauxY, int nTauxLargeur, int nTauxHauteur) {
		conteneurManager.anchorChildren(nAncrage, nTauxX, nTauxY, nTauxLargeur, nTauxHauteur);
	}

	@Override
	protected void postInit() {
		// Children receive dispatch 1118 before the superclass post-init.
		conteneurManager.dispatchCode1118();
		super.postInit();
	}

	@Override
	public void finInit() {
		// Children receive dispatch 35 before the superclass finishes init.
		conteneurManager.dispatchCode35();
		super.finInit();
	}

	@Override
	public void ajouter(String nomFils, UIComponent wdObjet) {
		conteneurManager.addElement(nomFils, wdObjet);
	}

	// GESTION DES VOLETS

	// Ajout des volets
	public void ajouterVolet(WDVoletOnglet volet) {
		// The flag stays set while the pane is added, so a selection made here posts no change
		// task; finally clears it even if adding throws. With valeurInitiale 2, the second pane
		// added, if initially visible, is selected at index 1.
		ajoutEnCours = true;
		try {
			modele.add(volet);
			int nb = getNbVoletTotal();
			volet.setIndice(nb - 1);
			if (nb == valeurInitiale && volet.visibleInitial) {
				vue.selectTab(valeurInitiale - 1, false);
			}
			volet.setEtat(volet.getInitalState());
			if (volet.visibleInitial == false) {
				volet.setVisible(false);
			}
		} finally {
			ajoutEnCours = false;
		}
	}

	// Que faire en cas de sélection d'un autre onglet
	@Override
	public void onSelectionVolet(int index) {
		// Only selections not started by code post ChampChangeTask. Clearing the flag afterwards
		// means it masks only the one selection that followed a programmatic change.
		if (!ajoutEnCours) {
			ThreadUtils.post(new ChampChangeTask(this));
		}
		ajoutEnCours = false;
	}

	@Override
	public void activerEcouteurModification() {
		vue.addSelectionListener(this, -1);
	}

	@Override
	public void setLibelle(String strLibelle) {
		libelle = strLibelle;
	}

	// Sélecteurs de l'onglet

	@Override
	public void setImageEtat(int etat) {
		// Negative states are clamped to 0.
		etatImage = Math.max(0, etat);
	}

	@Override
	public void setValeur(WDObjet vValeur) {
		setValeur(vValeur.getInt());
	}

	@Override
	public void setValeur(int indice) {
		// indice is 1-based. An index outside the panes, or the tab already active, returns before
		// the flag is set. Otherwise the flag is set before selectTab so onSelectionVolet skips
		// the change task.
		int idx = WDConversions.toZeroBased(indice);
		if ((idx < 0) || (idx >= getNbVoletTotal()) || (idx == getIndiceActif()))
			return;
		ajoutEnCours = true;
		vue.selectTab(idx, false);
	}

	@Override
	public WDObjet getValeur() {
		return new WDEntier4(WDConversions.toOneBased(getIndiceActif()));
	}

	@Override
	public void setValeurInitiale(WDObjet vValeur) {
		setValeurInitiale(vValeur.getInt());
	}

	@Override
	public void setValeurInitiale(int nValeur) {
		// If no pane exists yet, setValeur ignores the index. ajouterVolet then selects the pane
		// once the pane count reaches this stored value.
		valeurInitiale = nValeur;
		setValeur(valeurInitiale);
	}

	int getIndiceActif() {
		// The view's index is 0-based; getValeur converts it with toOneBased.
		return vue.getSelectedIndex();
	}

	@Override
	public boolean restaurerValeur() {
		// Processing 17 runs only when the superclass restored a value, but children are restored
		// either way.
		boolean res = super.restaurerValeur();
		if (res) {
			appelPCode(17);
		}
		conteneurManager.restoreValues();
		return res;
	}

	@Override
	public void sauverValeur() {
		super.sauverValeur();
		conteneurManager.refreshAll();
	}

	@Override
	public WDVoletOnglet getVoletFromChamp(ChampEvent champ) {
		return modele.findTabForPanel(champ);
	}
	
	@Override
	public WDObjet getValeurInitiale() {
		return new WDEntier4(valeurInitiale);
	}

	@Override
	public boolean isOnglet() {
		return true;
	}
	
	public WDOnglet getWDOngletThis() {
		return this;
	}

	@Override
	public View getCompPrincipal() {
		return vue;
	}

	/**
	 * Methode appelée à la fin d'initialisation de l'onglet.
	 */
	@Override
	public void terminerInitialisation() {
		super.terminerInitialisation();
		// The layout is built only after the superclass finishes. With swiping active, touch
		// handling moves from the container to the pager, with this field as listener.
		vue.buildLayout();
		if (vue.isActive()) {
			vue.setOnTouchListener(null);
			((ViewPagerContainer) vue).getPager().setOnTouchListener(this);
		}
		// The visible pane count is recomputed once all panes have been added.
		modele.updateVisibleCount();
	}

	/**
	 * Initialise la vue de l'onglet.
	 */
	final private void initVue() {
		// Later casts of vue to ViewPagerContainer rely on this type.
		vue = new ViewPagerContainer(ActivityHelper.getCurrentActivity());
		vue.setTabList(modele);
	}

	@Override
	protected boolean canScroll(int direction, int type) {
		// When the superclass cannot scroll and |direction| exceeds |type|, the pager decides. For
		// example, direction -3 with type 1 asks the pager about -3, while direction 1 with type 3
		// returns false.
		if (!super.canScroll(direction, type)) {
			if (Math.abs(direction) > Math.abs(type)) {
				return ((ViewPagerContainer) vue).getPager()
						.canScrollHorizontally(direction);
			} else {
				return false;
			}
		}

		return true;
	}

	@Override
	protected boolean isInterceptTouchEventForScroll() {
		// Touch events are also intercepted for scrolling when the state is 0 and swiping is
		// active.
		return super.isInterceptTouchEventForScroll()
				|| (_getEtat() == 0 && vue.isActive());
	}
	
	@Override
	public View getScrollableView() {
		return ((ViewPagerContainer) vue).getPager();
	}
	
	public final TabList getModele() {
		return modele;
	}

	@Override
	public boolean isNamespace() {
		return false;
	}

	@Override
	public ContainerManager getConteneurManager() {
		return conteneurManager;
	}

	@Override
	public boolean isChampFocusable() {
		return true;
	}
	
	/**
	 * Renvoie le cadre extérieur
	 */
	public Cadre getCadreExterieur() {
		return cadreExterieur;
	}

	@Override
	public boolean isSauverValeurEnFinEditionZR() {
		return true;
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(messages[2], new String[0]);
	}

	@Override
	public void onNightModeChange() {
		super.onNightModeChange();
		int nb = getNbVoletTotal();
		// Each pane's panel is invalidated so it is redrawn after the mode change.
		for (int i=0 ; i<nb ; i++){
			modele.get(i).getPanel().invalidate();
		}
	}
	
	@Override
	protected void appliquerCouleur(int couleurObjet) {
		// The colour goes to the outer frame, if one exists, not to the view.
		if (cadreExterieur!=null) {
			cadreExterieur.setBackgroundColor(couleurObjet);
		}
	}

	@Override
	protected void appliquerTransparent() {
	}

	/**
	 * Each char is XORed with one of five fixed values, picked by its index modulo 5, and the
	 * result is interned.
	 */
	private static String decodeXor(final char[] c) {
		for (int i = 0, nLength = c.length; nLength > i; i += 1) {
			c[i] ^= (i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 97 : 95 : 120 : 99 : 61;
		}
		return new String(c).intern();
	}

	private static char[] toXorChars(final String passStr) {
		final char[] tabChar = passStr.toCharArray();
		if (tabChar.length == 1)
			tabChar[0] = (char) (97 ^ tabChar[0]);
		return tabChar;
	}

}
