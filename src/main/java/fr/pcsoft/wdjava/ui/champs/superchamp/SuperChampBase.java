/*
 * Base for a field that holds other fields. It keeps its own value and initial value, a
 * ContainerManager of children created by the subclass, and pixel sizes for its useful area and
 * layout reference. Most display, state and lookup calls run the inherited behaviour and forward
 * to the manager. Reading or writing the value fires p-code calls 1113 and 1112, and size changes
 * become width and height deltas that the manager applies to children.
 */
package fr.pcsoft.wdjava.ui.champs.superchamp;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.ContainerManager;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.Container;
import fr.pcsoft.wdjava.ui.champs.EnableStateChamp;
import fr.pcsoft.wdjava.ui.champs.FieldContainer;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;

/*
fr.pcsoft.wdjava.ui.champs.superchamp

  Description   : Super Champ.
 */
public abstract class SuperChampBase  extends EnableStateChamp implements FieldContainer {
	/**
	 * Resolved once at class load and used as the message key in getNomType.
	 */
	private static final String typeNameKey = xorDecrypt(toCharBuffer(""));
	private WDObjet valeurInitiale = new WDChaine(""); /* Valeur initial du super champ */
	private WDObjet valeur = new WDChaine(); /* Valeur en cours du super champ */
	protected ContainerManager conteneurManager = null; /* Gestionnaire des éléments contenus */
	/**
	 * Useful size in pixels, stored by setTailleUtile; WDSuperChamp compares it with the initial
	 * size to decide whether content outgrows the field.
	 */
	protected int largeurPixels = 0;
	protected int hauteurPixels = 0;
	/**
	 * Taille pour laquelle les champs contenus sont disposés (ancrages).
	 */
	protected int largeurReference = 0;
	/**
	 * Updated by every setTailleChamp and used there as the baseline for deltas when bit value 2
	 * of the state is set.
	 */
	protected int hauteurReference = 0;
	/**
	 * Options du super champ (bits 7 et 8 : il s'adapte à ses champs ancrés au contenu en hauteur, en largeur).
	 */
	protected int options = 0;

	/**
	 * initConteneurManager runs here, before any subclass field initializer or constructor body,
	 * so implementations must not depend on subclass state; every method below that uses
	 * conteneurManager relies on it being set.
	 */
	public  SuperChampBase(){
		super();
		initConteneurManager();
	}

	@Override
	public  String getNomType() {
		return Messages.getFormattedText(typeNameKey, new String[0]);
	}

	@Override
	public boolean estNavigable(boolean _c) {
		return false;
	}

	@Override
	public boolean isNamespace() {
		return true;
	}

	@Override
	public void sourceToScreen( String _sOrigine) {
		super.sourceToScreen(_sOrigine);
		conteneurManager.setTooltip(_sOrigine);
	}

	@Override
	public void majPlan( int p_plan) {
		super.majPlan(p_plan);
		conteneurManager.applyColor(p_plan);
	}

	@Override
	protected void applyState(int _etat) {
		super.applyState(_etat);
		// Each contained field gets the same state; false is passed as the window-filter flag.
		parcourirChamp(new ChampStateSetter(this, _etat),false);
	}

	@Override
	protected void setPersistant( boolean _b) {
		this.persistant = _b;
	}


	@Override
	protected void postInit() {
		// Children receive dispatchCode1118 before the inherited postInit runs.
		conteneurManager.dispatchCode1118();
		super.postInit();
	}


	@Override
	public void screenToSource(	String _sOrigine) {
		super.screenToSource(_sOrigine);
		conteneurManager.setCaption(_sOrigine);
	}

	@Override
	public void onCloneChamp(Champ orig, Champ clone) {
		// A clone is registered under its own name, so it gets the same super-field link and
		// tab-order handling as any added child.
		ajouter(clone.getName(), (Champ2) clone);
	}

	@Override
	public void ajouter(String _sNom, UIComponent _objet) {
		conteneurManager.addElement(_sNom, _objet);
		if( _objet.isChamp() ) {
			Champ2 champ = (Champ2) _objet;
			// The cast requires this object to be a WDSuperChamp, otherwise adding a field throws
			// ClassCastException.
			champ.setSuperChamp((WDSuperChamp) this);
			// Keeps the smallest non-negative navigation order among children; while _getNumTab()
			// is -1 the child's order is taken even if it is -1. E.g. numTab 5 and child order 3
			// give 3; child order -1 leaves 5.
			if( _getNumTab() == -1 || champ.getOrdreNavigation() < numTab && champ.getOrdreNavigation() > -1 ) {
				numTab = champ.getOrdreNavigation();
			}
		}
	}

	@Override
	public void release() {
		super.release();
		valeur = null;
		valeurInitiale = null;
		// The manager is null-checked, so a second release skips it; after release the value
		// fields and manager are null, and methods using them must not be called.
		if( conteneurManager != null ) {
			conteneurManager.releaseAll();
			conteneurManager = null;
		}
	}

	@Override
	public void setValeur(WDObjet _valeur) {
		valeur = _valeur.getClone();
		// 1112 is skipped while 1112 or 1113 is already running for this field, so code run by
		// either can set the value without re-entering them.
		if(!WDAppelContexte.getContexte().isAppelEnCours( 1113, this) && !WDAppelContexte.getContexte().isAppelEnCours( 1112, this)){
			appelPCode(1112);
		}

	}

	public final void executerDeclarationGlobales() {
		WDAppelContexte.getContexte().debutAppel( 1115, this);
		// The finally block closes the call context even if declarerGlobale throws, keeping
		// debutAppel and finAppel paired.
		try{
			declarerGlobale();
		}finally{
			WDAppelContexte.getContexte().finAppel();
		}
	}

	public void declarerGlobale() {
		// on appelle cette méthode contéxtualisé qui sera surchargé dans les sous classes
	}

	@Override
	public void init() {
		// Global declarations run before children get dispatchCode14 and before the inherited
		// init.
		if( isAppelPCodeDeclarationGlobaleApresFenetre()) {
			executerDeclarationGlobales();
		}
		conteneurManager.dispatchCode14();
		super.init();
	}

	@Override
	public WDEntier4 getHauteurUtile() {
		// Useful height is held in pixels (unit 1) and converted to the field's display unit on
		// read.
		return new WDEntier4(DisplayUtils.convertUnitDefault(_getHauteurUtile(),1/* Pixel*/,getDisplayUnit()));
	}


	@Override
	public boolean setPositionChamp( int _X, int _Y, int _etat) {
		return super.setPositionChamp(_X, _Y, _etat);
	}

	@Override
	public void raz( boolean _profond) {
		super.raz(_profond);
		conteneurManager.setEnabledAll(_profond);
	}


	@Override
	public void majOrdreNavigation(ArrayList<UIComponent> _lstElements) {
		conteneurManager.sortElements(_lstElements);
	}

	@Override
	public void finInit() {
		// Children receive dispatchCode35 before the inherited finInit.
		conteneurManager.dispatchCode35();
		super.finInit();
	}

	@Override
	public boolean restaurerValeur() {
		boolean b = super.restaurerValeur();
		// 1112 fires only if the inherited restore succeeded, but children restore their values
		// either way; the result reports only the inherited restore.
		if( b ){
			appelPCode(1112);
		}
		conteneurManager.restoreValues();
		return b;
	}

	@Override
	public void sauverValeur() {
		super.sauverValeur();
		conteneurManager.refreshAll();
	}

	@Override
	public UIComponent getFils( long _sNomFils) {
		return conteneurManager.findElementByQuid(_sNomFils, true);
	}

	@Override
	public UIComponent getFilsDirect( String _sNomFils) {
		return conteneurManager.findElement(_sNomFils, false);
	}

	@Override
	public void appliquerAncrage(int _dLargeur, int _dHauteur, int _etat,int _etatPosition, int _etatTaille) {
		conteneurManager.anchorChildren(_dLargeur, _dHauteur, _etat,	_etatPosition, _etatTaille);
	}

	@Override
	public boolean setTailleChamp( int _L, int _H, int _etat) {
		// Bit value 2 of _etat takes the last reference size as baseline, otherwise the current
		// size; e.g. reference width 300 and _L 350 give dLargeur 50. Deltas are taken before
		// super changes the size.
		int dLargeur = _L- ((_etat & 2) > 0? largeurReference: _getLargeur());
		int dHauteur = _H- ((_etat & 2) > 0? hauteurReference: _getHauteur());
		conteneurManager.moveWindow(dLargeur, dHauteur, _etat);
		// The new size becomes the next baseline, so a later call does not reapply the same
		// change.
		largeurReference = _L;
		hauteurReference = _H;
		return super.setTailleChamp(_L, _H, _etat);
	}

	@Override
	public Iterator getLstFils( ) {
		return conteneurManager.elementIterator();
	}

	@Override
	public boolean contains(UIComponent _objet) {
		return conteneurManager.containsElement(_objet);
	}

	@Override
	public void removeObjAPCode( UIComponent _objet) {
		conteneurManager.removeElement(_objet);
	}

	@Override
	public void setHauteurUtile( int _iHauteurUtile) {
		int h = DisplayUtils.toPixelsDefault(_iHauteurUtile,getDisplayUnit());
		setTailleUtile(_getLargeurUtile(), h);
	}

	@Override
	public void setLargeurUtile( int _iLargeurUtile) {
		int l = DisplayUtils.toPixelsDefault(_iLargeurUtile,getDisplayUnit());
		setTailleUtile(l, _getHauteurUtile());

	}

	@Override
	public void setTailleUtile( int p_largeur, int p_hauteur) {
		int u = getDisplayUnit();
		// Both values are converted from the display unit to pixels; WDSuperChamp returns them
		// from _getLargeurUtile and _getHauteurUtile.
		largeurPixels = DisplayUtils.toPixelsDefault(p_largeur,u);
		hauteurPixels = DisplayUtils.toPixelsDefault(p_hauteur,u);
	}

	@Override
	public WDEntier4 getLargeurUtile() {
		return new WDEntier4(DisplayUtils.convertUnitDefault(_getLargeurUtile(),1/* Pixel*/,getDisplayUnit()));
	}

	@Override
	public void parcourirChamp( ChampListener _traitement, boolean utiliserFiltreFenetre) {
		conteneurManager.visitFields(_traitement, utiliserFiltreFenetre);
	}

	@Override
	public void parcourirObjetAPCode(ChampListener _traitement, boolean utiliserFiltreFenetre) {
		conteneurManager.visitElements(_traitement, utiliserFiltreFenetre);
	}

	@Override
	public WDObjet getValeur() {
		// 1113 runs before valeur is returned, unless 1112 or 1113 is already running here, so a
		// value set during that call is what the caller receives.
		if(!WDAppelContexte.getContexte().isAppelEnCours( 1113, this) && !WDAppelContexte.getContexte().isAppelEnCours( 1112, this)){
			appelPCode(1113);
		}
		return valeur ;
	}

	@Override
	public WDObjet getElement(String _sNomElement, boolean _bRecherchePrincipaleAvant) {
		// Contained elements are searched first, so a child with a matching name shadows the
		// inherited lookup.
		UIComponent el = getFils(_sNomElement);
		if(el != null) {
			return el;
		}
		return super.getElement(_sNomElement, _bRecherchePrincipaleAvant);
	}

	@Override
	public void setValeurInitiale(WDObjet _valeurInitiale) {
		// Values are written into the existing objects rather than replacing them; 1112 fires only
		// when the new value's string is non-empty.
		valeurInitiale.setValeur(_valeurInitiale);
		valeur.setValeur(_valeurInitiale);
		if(!_valeurInitiale.getString().equals("")) {
			appelPCode(1112);
		}
	}

	@Override
	public WDObjet getValeurInitiale() {
		return valeurInitiale;
	}

	@Override
	public UIComponent getFils(String _sNomFils) {
		return conteneurManager.findElement(_sNomFils, true);
	}

	@Override
	public Container getConteneurManager() {
		return conteneurManager;
	}

	/**
	 * Returning true makes init run the global declarations; subclasses can return false to skip
	 * them there.
	 */
	protected boolean isAppelPCodeDeclarationGlobaleApresFenetre() {
		return true;
	}

	protected abstract void initConteneurManager();

	/**
	 * XORs each character in place with a key chosen by its index modulo 5 and returns the
	 * interned string; the passed array is modified.
	 */
	private static String xorDecrypt(char[] codedChars)
	{
		// Cle de xor selon la position du caractere (cycle de 5)
		for(int i=0, n=codedChars.length; n>i; i++)
		{
			int key;
			switch( i%5 )
			{
				case 0 :
					key = 3;
					break;
				case 1 :
					key = 46;
					break;
				case 2 :
					key = 103;
					break;
				case 3 :
					key = 51;
					break;
				default :
					key = 35;
					break;
			}
			codedChars[i] = (char)(codedChars[i] ^ key);
		}
		return new String(codedChars).intern();
	}

	private static char[] toCharBuffer(String s)
	{
		// Only a one-character array gets its character XORed with 0x23; empty and longer arrays
		// are returned unchanged.
		char[] chars = s.toCharArray();
		// Masque le premier caractere des chaines trop courtes
		if( chars.length==1 )
		{
			chars[0] = (char)(chars[0] ^ 0x23);
		}
		return chars;
	}

	@Override
	public boolean isConteneur() {
		return true;
	}


	@Override
	public boolean isSuperChamp() {
		return true;
	}

}
