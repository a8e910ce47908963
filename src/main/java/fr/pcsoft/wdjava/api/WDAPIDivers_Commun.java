/*
 * Static entry points for UI runtime functions: reading the mouse position in a control, deleting,
 * enumerating and naming controls and menu options, measuring text, driving the busy toast, moving
 * focus, resetting windows or groups, and running predefined actions or animations. Most methods
 * that do their own work open a WDContexte from ContextManager, named by an entry of
 * encodedStrings, and release it in a finally block so the context is closed on both normal return
 * and exception. Parameters that designate a control go through getObjetOfType, which resolves
 * them and reports failures with the parameter's rank. Many shorter overloads only forward default
 * values to a full version.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import android.view.View;

import fr.pcsoft.wdjava.action.WDActionPredefinie;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.application.executor.ProcedureExecutor;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.error.FocusError;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.ToastManager;
import fr.pcsoft.wdjava.ui.ChildNode;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampContainer2;
import fr.pcsoft.wdjava.ui.champs.ChampEnumerator;
import fr.pcsoft.wdjava.ui.champs.ChampWindowHolder;
import fr.pcsoft.wdjava.ui.champs.ElementEnumerator;
import fr.pcsoft.wdjava.ui.champs.WDGroupe;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.onglet.OngletVoletProvider;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.focus.FocusManager;
import fr.pcsoft.wdjava.ui.menu.MenuContainer;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;
import fr.pcsoft.wdjava.ui.utils.UiDelay;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public class WDAPIDivers_Commun
{
	/**
	 * Context names and message keys, filled once by the static initializer. Each index is tied to
	 * fixed call sites: index 7 serves both faaActive overloads, index 0 both faaDesactive
	 * overloads, and index 2 both enumereElement overloads. Reordering entries changes which name
	 * every such method uses.
	 */
	private static final String[] encodedStrings;

	/**
	 * Returns the Y mouse position stored by the context's current object, converted by
	 * ViewUtils.computeLocation for the coordinate system p_iSysteme. X is fixed at 0 because only
	 * the second coordinate is kept. When the current object is null or is not a Champ2, the
	 * result is -1. The no-argument overload passes system 2.
	 */
	public static WDEntier4 sourisPosY(int p_iSysteme)
	{
		int _iSourisPosY;
		int _iX;
		int _iY;
		WDEntier4 _entierRetour;
		WDContexte _contexte = ContextManager.create(encodedStrings[18], 4);
		try{
			// -1 stays the answer unless a Champ2 is found below.
			_iSourisPosY=-1;
			UIComponent _win=_contexte.getObjetCourant();
			Champ2 _champOrigine = null;
			try
			{
				_champOrigine = _win!=null ? _win.checkType(Champ2.class) : null;
				Object _creator=WDEntier4.CREATOR;
				if (_champOrigine!=null)
				{
					_iX=0;
					_iY=_champOrigine.getSourisPosY();
					// computeLocation returns a two-element array {x, y} for the point relative to
					// the control, and only index 1 is used here.
					int[] _iPos_image=ViewUtils.computeLocation(_iX,_iY,_champOrigine,p_iSysteme);
					_iX=_iPos_image[0];
					_iY=_iPos_image[1];
					_iSourisPosY=_iY;
				}
			}
			catch(WDException _exception){throw _exception;}
			if (_champOrigine!=null){
				_entierRetour=new WDEntier4(_iSourisPosY);
			} else{
				{
					_entierRetour=new WDEntier4(-1);
				}
			}
		}
		finally{
			// Released in finally so the context is closed even when a WDException propagates from
			// the block above.
			_contexte.release();
		}
{};	return _entierRetour;
	}

	/**
	 * Destroys a control and then removes it from its parent container's runtime list. A Champ2
	 * whose flags lack the 4 bit is first reported through signalerErreur, and destroy runs only
	 * if that call returns. A component that is not a Champ2 is destroyed only when it is a
	 * TableColumn2 and the platform is not Android. Otherwise the method returns early and the
	 * parent is not touched.
	 */
	public static final void champSupprime(WDObjet p_objetChamp)
	{
		UIComponent _compAChampifier=null;
		Champ2 _champOrigineSuppression=null;
		ChampContainer2 _super=null;
		WDContexte _contexte = ContextManager.create(encodedStrings[21], 13);
		try
		{
			_compAChampifier=getObjetOfType(p_objetChamp,1,UIComponent.class);
			// The parent is read before destroy so it is still known when the component is removed
			// from it at the end.
			_super=_compAChampifier.getPere();
			_champOrigineSuppression=_compAChampifier!=null ? _compAChampifier.checkType(Champ2.class) : null;
			try
			{
				if (_champOrigineSuppression!=null)
				{
					// Masks the flags with 4, and a zero result triggers the error built from the
					// control's name.
					if ((_champOrigineSuppression.getFlags()&4)==0)
					{
						WDErreurManager.signalerErreur(Messages.getMessage(encodedStrings[20], _champOrigineSuppression.getName()));
					}
					_champOrigineSuppression.destroy();
				} else if (DeviceUtils.getPlatform()==Platform.ANDROID || !(_compAChampifier instanceof TableColumn2))
				{
					return;
				}
				else
				{
					_compAChampifier.destroy();
				}
			}
			catch(WDException _exception){throw _exception;}
			// Reached only by the destroy paths, because the early return above skips this
			// removal.
			if (_super!=null)
			{
				_super.removeObjAPCode(_compAChampifier);
			}
		}
		finally{
			_contexte.release();
		}
	}

	/**
	 * Applies FAA variant p_iVariante to one resolved control. The int-only overload applies it to
	 * every control through Champ2.activeFAATousChamps.
	 */
	public static void faaActive(WDObjet p_objetChamp, int p_iVariante)
	{
		WDContexte _contexte = ContextManager.create(encodedStrings[7], 13);
		try{
			Champ2 _champOrigine=getObjetOfType(p_objetChamp,1,Champ2.class);
			_champOrigine.activeFAA(p_iVariante);
		}
		finally{
			_contexte.release();
		}
	}

	public static void faaActive(int p_iVariante)
	{
		WDContexte _contexte = ContextManager.create(encodedStrings[7], 13);
		try{
			Champ2.activeFAATousChamps(p_iVariante);
		}
		finally{
			_contexte.release();
		}
	}

	/**
	 * Returns the name of the menu option at p_iDex, taken from a window's main menu or from the
	 * component itself when it is a MenuContainer. Any other component gives an empty string.
	 * Asking for exactly count+1 returns an empty string instead of an error. For example, with 3
	 * options, index 4 yields "", while an index that makes getOption throw
	 * IndexOutOfBoundsException is reported with both the index and the count 3.
	 */
	public static WDChaine enumereMenu(WDObjet pWin, int p_iDex)
	{
		int _iNG;
		WDOptionMenu _opMenu;
		WDChaine _sRetour=new WDChaine("");
		WDContexte _contexte = ContextManager.create(encodedStrings[10], 4);
		try
		{
			UIComponent _winAD = getObjetOfType(pWin,1,UIComponent.class);
			MenuContainer _mnc=null;
			if (_winAD.isFenetre())
			{
				_mnc = ((WDFenetre)_winAD).getMenuPrincipal();
			}
			else if (_winAD instanceof MenuContainer)
			{
				_mnc = (MenuContainer)_winAD;
			}
			if (_mnc!=null)
			{
				ChampWindowHolder _enumerator=ChampWindowHolder.create(_mnc);
				_iNG=_enumerator.getCount();
				if (p_iDex==_iNG+1)
				{
					return _sRetour;
				}
				try
				{
					// p_iDex is passed unchanged here, unlike enumereChamp, which converts it with
					// toZeroBased first.
					_opMenu=_enumerator.getOption(p_iDex);
					if (_opMenu!=null)
					{
						_sRetour=new WDChaine(_opMenu.getName());
					}
				}
				catch(IndexOutOfBoundsException e)
				{
					WDErreurManager.signalerErreur(Messages.getMessage(encodedStrings[9], "", p_iDex+"")+"\n"+Messages.getMessage(encodedStrings[8], "", String.valueOf(_iNG)));
				}
			}
		}
		finally{
			_contexte.release();
		}
{};	return _sRetour;
	}

	/**
	 * Returns the name of the focused node, prefixed by its parent window's getNomFenetre() when
	 * that window differs from the context's current window. The two parts are joined with no
	 * separator. A null or released focused node yields an empty string, and a null current window
	 * or a focused window gives the bare name.
	 */
	public static WDChaine champEnCours()
	{
		WDChaine _sRetour=new WDChaine("");
		WDContexte _contexte = ContextManager.createDefault(encodedStrings[1]);
		try
		{
			ChildNode _nodeAD=FocusManager.getInstance().getFocusedChamp();
			if (_nodeAD!=null && !_nodeAD.isReleased())
			{
				WindowNode _wdFenCourante=(WindowNode)_contexte.getFenetreCourante();
				if (_wdFenCourante==null || _nodeAD.isFenetre() || _wdFenCourante.equals(_nodeAD.getFenetreMere()))
				{
					_sRetour=new WDChaine(_nodeAD.getName());
				}
				else
				{
					_sRetour=new WDChaine(_nodeAD.getFenetreMere().getNomFenetre()+""+_nodeAD.getName());
				}
			}
		}
		finally{
			_contexte.release();
		}
{};	return _sRetour;
	}

	/**
	 * Measures the width of pTexte as drawn by a control's main view, then converts it from unit 1
	 * to the control's display unit. A TableColumn2 is measured through its column control.
	 * Anything that is neither a column nor a Champ2 returns 0.
	 */
	public static WDEntier4 texteLargeur(WDObjet pChamp, String pTexte, int p_iSysteme)
	{
		int _iNbreLarg = 0;
		Champ2 _champOrigine = null;
		UIComponent _champAD = null;
		WDEntier4 _retour = new WDEntier4(0);
		WDContexte _contexte = ContextManager.create(encodedStrings[30], 4);
		try
		{
			_champAD = getObjetOfType(pChamp,1,UIComponent.class);
			if (_champAD!=null && _champAD instanceof TableColumn2)
			{
				_champOrigine = ((TableColumn2)_champAD).getChamp();
			}
			else if (_champAD!=null && _champAD instanceof Champ2)
			{
				_champOrigine = (Champ2)_champAD;
			}
			else
			{
				return _retour;
			}
			// bit 1 of the option selects the extra measurement flag 4
			p_iSysteme = (p_iSysteme&1)>0 ? 4 : 0;
			// measureText receives mode 1 plus the optional flag and returns a pair whose first
			// element is the width. For example, p_iSysteme=3 gives 3&1=1, then flag 4, then mode
			// 5. texteHauteur uses mode 2 or 6 and reads the second element instead.
			_iNbreLarg=ImageUtils.measureText(_champOrigine.getCompPrincipal(),pTexte,p_iSysteme+1).getFirst();
			_iNbreLarg=(int) DisplayUtils.convertUnitDefault(_iNbreLarg,1,_champOrigine.getDisplayUnit());
			_retour=new WDEntier4(_iNbreLarg);
		}
		finally{
			_contexte.release();
		}
{};	return _retour;
	}

	/**
	 * Drives the shared toast from ToastManager. The value 65535 destroys it, 0 hides it, and
	 * every other value shows it, including the 1 passed by the no-argument overload.
	 */
	public static void sablier(int p_iVariante)
	{
		WDContexte _contexte = ContextManager.create(encodedStrings[28], 4);
		try
		{
			switch(p_iVariante)
			{
				case 65535: 
					ToastManager.getToast().destroy();
				break;
				case 0: 
					ToastManager.getToast().hide();
				break;
				default: 
					ToastManager.getToast().show(null);
			
			}
		}
		finally{
			_contexte.release();
		}
	}
	public static void sablier()
	{
		sablier(1);
	}

	/**
	 * Forwards through donneCouleur(0) to donneCouleur(0, 0).
	 */
	public static final WDEntier4 donneCouleur()
	{
		return donneCouleur(0);
	}

	/**
	 * Mirror of sourisPosY for the X axis. Y is fixed at 0, only index 0 of the converted location
	 * is kept, and the result is -1 when the current object is not a Champ2. The no-argument
	 * overload passes system 2.
	 */
	public static WDEntier4 sourisPosX(int p_iSysteme)
	{
		Champ2 _champOrigine = null;
		int _iSourisPosX, _iX, _iY;
		WDEntier4 _retour;
		WDContexte _contexte = ContextManager.create(encodedStrings[12], 4);
		try{
			_iSourisPosX=-1;
			UIComponent _win=_contexte.getObjetCourant();
			_champOrigine = null;
			try
			{
				_champOrigine = _win!=null ? _win.checkType(Champ2.class) : null;
				Object _creator=WDEntier4.CREATOR;
				if (_champOrigine!=null)
				{
					_iX=_champOrigine.getSourisPosX();
					_iY=0;
					int[] _iPos_image=ViewUtils.computeLocation(_iX,_iY,_champOrigine,p_iSysteme);
					_iX=_iPos_image[0];
					_iY=_iPos_image[1];
					_iSourisPosX=_iX;
				}
			}
			catch(WDException _exception){throw _exception;}
			if (_champOrigine!=null){
				_retour=new WDEntier4(_iSourisPosX);
			} else{
				{
					_retour=new WDEntier4(-1);
				}
			}
		}
		finally{
			_contexte.release();
		}
{};	return _retour;
	}

	/**
	 * Gives focus to a component, defaulting to the context's current object when the argument is
	 * null, then calls UiDelay.pause() after the focus request. A WDException from prendreFocus is
	 * reported as one message: a fixed text, a newline, then the exception text.
	 */
	public static void donneFocus(WDObjet p_compAFocusser)
	{
		ChildNode _objetChampAD = null;
		WDContexte _contexte = ContextManager.create(encodedStrings[3], 4);
		try
		{
			if (p_compAFocusser==null)
			{
				p_compAFocusser = _contexte.getObjetCourant();
			}
			_objetChampAD = getObjetOfType(p_compAFocusser,1, ChildNode.class);
			try
			{
				_objetChampAD.prendreFocus();
				UiDelay.pause();
			}
			catch(WDException e)
			{
				WDErreurManager.signalerErreur(Messages.getMessage(encodedStrings[4])+"\n"+e.getMessage());
			}
		}
		finally{
			_contexte.release();
		}
	}

	/**
	 * Wraps the next unique id supplied by ApplicationManager, so successive calls do not reuse a
	 * value handed out by this path.
	 */
	public static WDEntier4 donneIdentifiant()
	{
		WDContexte _contexte = ContextManager.createDefault(encodedStrings[5]);
		try
		{
			return new WDEntier4(ApplicationManager.getInstance().nextUniqueId());
		}
		finally{
			_contexte.release();
		}
	}

	/**
	 * For a column, returns the name of its parent component. For a control, returns the name of
	 * its parent window, or an empty string when there is none. Every other kind of component also
	 * gives an empty string.
	 */
	public static WDChaine parentObjet(WDObjet p_objetChamp)
	{
		WDChaine _retour = new WDChaine("");
		WDContexte _contexte = ContextManager.createDefault(encodedStrings[25]);
		try
		{
			UIComponent _compAChampifier=getObjetOfType(p_objetChamp,1,UIComponent.class);
			if (_compAChampifier.isColonne())
			{
				UIComponent _wdcPere = (UIComponent)_compAChampifier.getPere();
				_retour=new WDChaine(_wdcPere.getName());
			}
			else if (_compAChampifier.isChamp())
			{
				Champ2 _champOrigine = (Champ2)_compAChampifier;
				WindowNode _fenetreMere=(WindowNode)_champOrigine.getFenetreMere();
				if (_fenetreMere!=null)
				{
					_retour=new WDChaine(_fenetreMere.getName());
				}
			}
		}
		finally{
			_contexte.release();
		}
{};	return _retour;
	}

	/**
	 * Alias that forwards both arguments unchanged to faaDesactive.
	 */
	public static void desactiveFaa(WDObjet p_objetChamp, int p_iVariante)
	{
		faaDesactive(p_objetChamp,p_iVariante);
	}

	/**
	 * Marks the control as modified before calling appelPCode(17), so whatever that call runs
	 * already sees the modified state.
	 */
	public static final void champExecuteModification(WDObjet p_objetChamp)
	{
		WDContexte _contexte = ContextManager.create(encodedStrings[13], 13);
		try{
			Champ2 _champOrigine = getObjetOfType(p_objetChamp,1,Champ2.class);
			_champOrigine.setModifie(true);
			_champOrigine.appelPCode(17);
		}
		finally{
			_contexte.release();
		}
	}

	/**
	 * Walks up the parent chain and returns the name of the first ancestor implementing
	 * OngletVoletProvider. If no such ancestor exists, the loop ends at a null parent and the
	 * default WDChaine() is returned.
	 */
	public static WDChaine ongletDuChamp(WDObjet p_objetChamp)
	{
		ChampContainer2 _super=null;
		WDChaine _retour = new WDChaine();
		WDContexte _contexte = ContextManager.createDefault(encodedStrings[14]);
		try
		{
			UIComponent _compAChampifier=getObjetOfType(p_objetChamp,1,UIComponent.class);
			_super=_compAChampifier.getPere();
			while (_super!=null)
			{
				if (_super instanceof OngletVoletProvider)
				{
					String _sNomOnglet =((OngletVoletProvider)_super).getName();
					_retour=new WDChaine(_sNomOnglet);
					break;
				}
				_super=((UIComponent)_super).getPere();
			}
		}
		finally{
			_contexte.release();
		}
{};	return _retour;
	}

	/**
	 * Ends the procedure identified by the marker through ProcedureExecutor. The no-argument
	 * overload passes a null marker.
	 */
	public static final void finAutomatismeProcedure(Marker2 p_marqueur)
	{
		WDContexte _contexte = ContextManager.createDefault(encodedStrings[26]);
		try
		{
			ProcedureExecutor.endProcedure(p_marqueur);
		}
		finally{
			_contexte.release();
		}
	}

	public static WDEntier4 texteLargeur(WDObjet pChamp, String pTexte)
	{
		return texteLargeur(pChamp,pTexte,0);
	}

	/**
	 * Plays an animation on property p_sPropriete of a control, with loop count p_iBoucle and a
	 * duration read as centiseconds. For example, 25 centiseconds becomes 250 milliseconds before
	 * jouerAnimation is called.
	 */
	public static void animationJoueSurProprieteChamp(WDObjet pChamp, String p_sPropriete, int p_iSysteme, int p_iBoucle, WDObjet p_duree)
	{
		int _iDuree;
		Champ2 _champAD = null;
		WDContexte _contexte = ContextManager.create(encodedStrings[19], 4);
		try
		{
			_champAD = getObjetOfType(pChamp,1,Champ2.class);
			// duration given in centiseconds, played in milliseconds
			_iDuree = WDConversions.objetToInt(p_duree, DateUnit.CENTISECOND) * 10;
			_champAD.jouerAnimation(p_sPropriete, p_iSysteme, p_iBoucle, _iDuree);
		}
		finally{
			_contexte.release();
		}
	}

	/**
	 * Returns the name of the child control at 1-based position p_iDex, filtered by p_iTFiltre.
	 * Exactly count+1 gives an empty string. Any other out-of-range index is reported with the
	 * index and the count. A found but empty name also yields an empty string.
	 */
	public static WDChaine enumereChamp(WDObjet p_objetChamp, int p_iDex, int p_iTFiltre)
	{
		ChampEnumerator _enumerator;
		int _iNG;
		WDChaine _sRetour=new WDChaine("");
		WDContexte _contexte = ContextManager.createDefault(encodedStrings[17]);
		try
		{
			UIComponent _winAD = getObjetOfType(p_objetChamp,1,UIComponent.class);
			// The third argument is true only when p_iDex is 1.
			_enumerator = ChampEnumerator.create(_winAD,p_iTFiltre,p_iDex==1);
			_iNG=_enumerator.getCount();
			if (p_iDex==_iNG+1)
			{
				return _sRetour;
			}
			try
			{
				// Converts the 1-based index, so with 3 children p_iDex=2 reads enumerator slot 1.
				String _sChampAD=_enumerator.getNomChamp(WDConversions.toZeroBased(p_iDex));
				if (!StringUtils.isEmpty(_sChampAD))
				{
					_sRetour=new WDChaine(_sChampAD);
				}
			}
			catch(IndexOutOfBoundsException e)
			{
				WDErreurManager.signalerErreur(Messages.getMessage(encodedStrings[9], "", p_iDex+"")+"\n"+Messages.getMessage(encodedStrings[8], "", String.valueOf(_iNG)));
			}
		}
		finally{
			_contexte.release();
		}
{};	return _sRetour;
	}

	/**
	 * Returns the name ElementEnumerator gives for nIndice. The no-argument overload asks for a
	 * name without an index.
	 */
	public static WDChaine enumereElement(int nIndice)
	{
		WDContexte _contexte = ContextManager.createDefault(encodedStrings[2]);
		try
		{
			return new WDChaine(ElementEnumerator.getElementName(nIndice));
		}
		finally{
			_contexte.release();
		}
	}

	/**
	 * Copies the control's displayed value back to its source with screenToSource(null). The
	 * no-argument overload hands a null control to getObjetOfType.
	 */
	public static final void champVersSource(WDObjet pChamp)
	{
		Champ2 _champOrigine;
		WDContexte _contexte = ContextManager.create(encodedStrings[16], 13);
		try
		{
			_champOrigine=getObjetOfType(pChamp,1,Champ2.class);
			_champOrigine.screenToSource(null);
		}
		finally{
			_contexte.release();
		}
	}

	public static void executeActionPredefinie(int nNumAction)
	{
		executeActionPredefinie(nNumAction,null);
	}

	public static final void champVersSource()
	{
		champVersSource((WDObjet)null);
	}

	/**
	 * Returns the name of the next navigable control in the context's current window. The result
	 * is an empty string when there is no current window or no next control.
	 */
	public static WDObjet champSuivant()
	{
		WDChaine _sRetour=new WDChaine("");
		WDContexte _contexte = ContextManager.create(encodedStrings[32], 4);
		try
		{
			WindowNode _wdFenCourante=(WindowNode)_contexte.getFenetreCourante();
			Champ2 _champAD=null;
			if (_wdFenCourante!=null)
			{
			_champAD=_wdFenCourante.getChampNavigableSuivant();
			}
			_sRetour=new WDChaine(_champAD!=null ? _champAD.getName() : "");
		}
		finally{
			_contexte.release();
		}
{};	return _sRetour;
	}

	/**
	 * Resolves sChemin through WDIndirection.get2 with option 4 and reports only whether an object
	 * was found.
	 */
	public static WDBooleen champExiste(String sChemin)
	{
		WDBooleen _retour;
		WDContexte _contexte = ContextManager.createDefault(encodedStrings[27]);
		try
		{
			Object _objetChampAD = WDIndirection.get2(sChemin,4);
			if (_objetChampAD==null)
			{
				_retour = new WDBooleen(false);
			}
			else
			{
				_retour = new WDBooleen(true);
			}
		}
		finally{
			_contexte.release();
		}
{};	return _retour;
	}

	/**
	 * Returns the occurrence count of the group named by pGroupe. An empty name falls back to the
	 * string of the context's current object. A name that resolves to something other than a
	 * WDGroupe gives 1, and an unresolved name gives 0. For example, "G" naming a group returns
	 * that group's PROP_OCCURRENCE property.
	 */
	public static WDObjet occurrence(WDObjet pGroupe)
	{
		WDGroupe _groupe = null;
		WDObjet _wdRetour = null;
		WDContexte _contexte = ContextManager.createDefault(encodedStrings[29]);
		try
		{
			String _sNom=pGroupe.getString();
			if (_sNom.equals(""))
			{
				WDObjet _objetPrev=_contexte.getObjetCourant();
				if (_objetPrev!=null)
				_sNom=_objetPrev.getString();
			}
			_wdRetour = WDIndirection.get(_sNom,4);
			if(_wdRetour!=null)
			{
				_groupe = _wdRetour.checkType(WDGroupe.class);
				if(_groupe != null)
					_wdRetour = _groupe.getProp(EWDPropriete.PROP_OCCURRENCE);
				else
				{
					_wdRetour=new WDEntier4(1);
				}
			}
			else
			{
				_wdRetour=new WDEntier4(0);
			}
		}
		finally{
			_contexte.release();
		}
{};	return _wdRetour;
	}

	public static WDEntier4 texteHauteur(WDObjet pChamp, String pTexte)
	{
		return texteHauteur(pChamp,pTexte,0);
	}

	public static void donneFocus()
	{
		donneFocus((WDObjet)null);
	}

	public static void desactiveFaa(int p_iVariante)
	{
		faaDesactive(p_iVariante);
	}

	public static WDEntier4 sourisPosX()
	{
		return sourisPosX(2);
	}

	public static final void finAutomatismeProcedure()
	{
		finAutomatismeProcedure((Marker2)null);
	}

	/**
	 * Disables FAA variant p_iVariante on one resolved control. The int-only overload disables it
	 * on all controls.
	 */
	public static void faaDesactive(WDObjet p_objetChamp, int p_iVariante)
	{
		WDContexte _contexte = ContextManager.create(encodedStrings[0], 13);
		try{
			Champ2 _champOrigine=getObjetOfType(p_objetChamp,1,Champ2.class);
			_champOrigine.desactiveFAA(p_iVariante);
		}
		finally{
			_contexte.release();
		}
	}

	/**
	 * Sets the usable width and height of a control. Being static synchronized, it shares the
	 * class lock with raz(WDObjet, boolean), so those two never run at the same time.
	 */
	public static synchronized void fenTailleUtile(WDObjet p_objetChamp, int p_iLargeur, int p_iHauteur)
	{
		WDContexte _contexte = ContextManager.create(encodedStrings[22], 12);
		try{
			Champ2 _objetChampAD = getObjetOfType(p_objetChamp,1,Champ2.class);
			_objetChampAD.setTailleUtile(p_iLargeur,p_iHauteur);
		}
		finally{
			_contexte.release();
		}
	}

	/**
	 * Resets a window, group, internal window or super-control, always passing !bRazControle down;
	 * for example, true becomes raz(false). A null target resets the context's current window if
	 * there is one. A component of any other kind is left untouched.
	 */
	public static synchronized void raz(WDObjet pPageOu, boolean bRazControle)
	{
		WDContexte _contexte = ContextManager.createDefault(encodedStrings[33]);
		try
		{
			if (pPageOu==null)
			{
				WindowNode _fenetreOuPage=(WindowNode)_contexte.getFenetreCourante();
				if (_fenetreOuPage!=null)
				_fenetreOuPage.raz(!bRazControle);
			}
			else
			{
				UIComponent _uic = getObjetOfType(pPageOu,1,UIComponent.class);
				WDGroupe _groupe = _uic.checkType(WDGroupe.class);
				if (_groupe!=null)
				{
					_groupe.raz(!bRazControle);
				} else if (_uic!=null)
				{
					if (_uic.isChampFenetreInterne() || _uic.isSuperChamp() || _uic instanceof WDFenetreInterne)
					((Champ2)_uic).raz(!bRazControle);
					else
					return;
				}
			}
		}
		finally{
			_contexte.release();
		}
	}

	public static final WDEntier4 donneCouleur(int p_iSysteme)
	{
		return donneCouleur(p_iSysteme,0);
	}

	/**
	 * Same focus request and error report as donneFocus, but the target is never replaced by the
	 * current object and no pause follows.
	 */
	public static void ecranPremier(WDObjet p_objetChamp)
	{
		ChildNode _objetChampAD = null;
		WDContexte _contexte = ContextManager.create(encodedStrings[15], 4);
		try
		{
			_objetChampAD = getObjetOfType(p_objetChamp,1, ChildNode.class);
			try
			{
				_objetChampAD.prendreFocus();
			}
			catch(WDException e)
			{
				WDErreurManager.signalerErreur(Messages.getMessage(encodedStrings[4])+"\n"+e.getMessage());
			}
		}
		finally{
			_contexte.release();
		}
	}

	public static void raz(WDObjet pPageOu)
	{
		// A WDFlags argument is read as the boolean option and applied to the current window. Any
		// other argument is treated as the target, with the option false.
		WDFlags _drapeau=(WDFlags)pPageOu.checkType(WDFlags.class);
		if (_drapeau != null)
		{
			try
			{
				raz(null,pPageOu.getBoolean());
			}
			catch(WDException _exception){throw _exception;}
		}
		else
		{
			raz(pPageOu,false);
		}
	}

	/**
	 * Gets the automatic color for the system and aspect pair and converts it from ARGB to BGR
	 * order before wrapping it. Unlike most methods here, no context is opened.
	 */
	public static final WDEntier4 donneCouleur(int p_iSysteme, int p_iAspect)
	{
		int _iCouleur = ColorUtils2.argbToBgr(ColorUtils2.getAutomaticColor(p_iSysteme,p_iAspect));
		return new WDEntier4(_iCouleur);
	}

	public static WDChaine enumereElement()
	{
		WDContexte _contexte = ContextManager.createDefault(encodedStrings[2]);
		try
		{
			return new WDChaine(ElementEnumerator.getElementName());
		}
		finally{
			_contexte.release();
		}
	}

	public static WDChaine enumereChamp(WDObjet p_objetChamp, int p_iDex)
	{
		return enumereChamp(p_objetChamp,p_iDex,0);
	}

	/**
	 * Same resolution and unit conversion as texteLargeur, but measures the height of the text:
	 * mode 2, or 6 when the low bit of p_iSysteme is set, and the second element of the returned
	 * pair.
	 */
	public static WDEntier4 texteHauteur(WDObjet pChamp, String pTexte, int p_iSysteme)
	{
		Champ2 _champOrigine = null;
		int _iNbreLarg = 0;
		UIComponent _champAD = null;
		WDEntier4 _retour=new WDEntier4(0);
		WDContexte _contexte = ContextManager.create(encodedStrings[6], 4);
		try
		{
			_champAD = getObjetOfType(pChamp,1,UIComponent.class);
			if (_champAD!=null && _champAD instanceof TableColumn2)
			{
				_champOrigine = ((TableColumn2)_champAD).getChamp();
			}
			else if (_champAD!=null && _champAD instanceof Champ2)
			{
				_champOrigine = (Champ2)_champAD;
			}
			else
			{
				return _retour;
			}
			View _viewPrincipale = _champOrigine.getCompPrincipal();
			// bit 1 of the option selects the extra measurement flag 4
			p_iSysteme = (p_iSysteme&1)>0 ? 4 : 0;
			_iNbreLarg = ImageUtils.measureText(_viewPrincipale,pTexte,p_iSysteme+2).getSecond();
			_iNbreLarg=(int) DisplayUtils.convertUnitDefault(_iNbreLarg,1,_champOrigine.getDisplayUnit());
			_retour=new WDEntier4(_iNbreLarg);
		}
		finally{
			_contexte.release();
		}
{};	return _retour;
	}

	public static void faaDesactive(int p_iVariante)
	{
		WDContexte _contexte = ContextManager.create(encodedStrings[0], 13);
		try{
			Champ2.desactiveFAATousChamps(p_iVariante);
		}
		finally{
			_contexte.release();
		}
	}

	/**
	 * Resolves a runtime value to a UI component of type T through ChampUtils.getChamp. A failure
	 * is reported with p_iParamRang, the rank of the offending parameter, together with the
	 * exception text. MessageException supplies its message directly, while ObjectException builds
	 * one with buildErrorMessage(1000). When reporting returns, pn is still null.
	 */
	protected static final <T extends UIComponent> T getObjetOfType(WDObjet p_objet, int p_iParamRang, Class<T> type)
	{
		T pn=null;
		try
		{
			pn = (T) ChampUtils.getChamp(p_objet,type);
		}
		catch(MessageException e)
		{
			WDErreurManager.signalerErreurs(new String[]{Messages.getMessage(encodedStrings[11], String.valueOf(p_iParamRang)), e.getMessage()});
		}
		catch(ObjectException e)
		{
			WDErreurManager.signalerErreurs(new String[]{Messages.getMessage(encodedStrings[11], String.valueOf(p_iParamRang)), e.buildErrorMessage(1000)});
		}
		return pn;
	}

	public static WDEntier4 sourisPosY()
	{
		return sourisPosY(2);
	}

	/**
	 * Runs predefined action p_iAction with optional parameters inside its own context. The
	 * one-argument overload passes null parameters.
	 */
	public static void executeActionPredefinie(int p_iAction, WDObjet[] p_params)
	{
		WDContexte _contexte = ContextManager.create(encodedStrings[31], 4);
		try{
			WDActionPredefinie.executeActionPredefinie(p_iAction,p_params);
		}
		finally{
			_contexte.release();
		}
	}

	public static void raz()
	{
		raz((WDObjet)null,false);
	}

	/**
	 * Never returns normally: after resolving the target, defaulting to the current object, it
	 * always throws FocusError for that component. A target that is neither a control nor a column
	 * is first reported as an error, and the throw happens only if that report returns.
	 */
	public static void repriseSaisie(WDObjet pPageOu)
	{
		UIComponent _compAFocusser = null;
		WDContexte _contexte = ContextManager.create(encodedStrings[24], 4);
		try
		{
			if (pPageOu==null)
			{
				pPageOu=_contexte.getObjetCourant();
			}
			pPageOu=getObjetOfType(pPageOu,1,UIComponent.class);
			_compAFocusser = (UIComponent)pPageOu;
			try
			{
				if ((!_compAFocusser.isChamp()) && (!_compAFocusser.isColonne()))
				{
					WDErreurManager.signalerErreur(Messages.getMessage(encodedStrings[4])+"\n"+Messages.getMessage(encodedStrings[23], _compAFocusser.getName(), _compAFocusser.getNomType()));
				}
			}
			catch(WDException _exception){throw _exception;}
			throw new FocusError(_compAFocusser);
		}
		finally{
			_contexte.release();
		}
	}

	public static void animationJoueSurProprieteChamp(WDObjet pChamp, String p_sPropriete, int p_iSysteme, int p_iBoucle)
	{
		// Default duration of 25 centiseconds, which is 250 milliseconds after the conversion in
		// the full overload.
		animationJoueSurProprieteChamp(pChamp,p_sPropriete,p_iSysteme,p_iBoucle,new WDEntier4(25));
	}

	public static void repriseSaisie()
	{
		repriseSaisie((WDObjet)null);
	}

	// XOR-decodes the characters with a rolling 5-value key
	private static String decodeString(char[] chars)
	{
		final int l=chars.length;
		int m;
		for(int i=0;l>i;i++)
		{
			// The key repeats every 5 positions; for example, position 7 gives 7 % 5 = 2, so that
			// character is XORed with 77.
			m=i % 5;
			chars[i]^=m==0?59:m==1?103:m==2?77:m==3?44:70;
		}
		// Interned, so equal decoded names share one String instance.
		return(new String(chars)).intern();
	}

	// one-character strings get an extra XOR on their first character
	private static char[] prepareChars(String s)
	{
		char[] chars=s.toCharArray();
		if(chars.length==1)
			chars[0]^=70;
		return(chars);
	}

	static
	{
		// Runs once at class load, so every entry is ready before any static method reads
		// encodedStrings.
		encodedStrings=new String[]{decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars(""))};
	}
}
