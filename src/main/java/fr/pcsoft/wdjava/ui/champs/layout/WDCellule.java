package fr.pcsoft.wdjava.ui.champs.layout;

import android.graphics.Color;
import android.view.View;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.BitUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.animation.CellSizeAnimator;
import fr.pcsoft.wdjava.ui.animation.DefaultAnimationSettings;
import fr.pcsoft.wdjava.ui.champs.ChampEvent;
import fr.pcsoft.wdjava.ui.champs.ChampListener2;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.LinkedList;

public class WDCellule extends UIComponent implements ChampListener2 {
	/**
	 * La fonction renvoie <code>true</code> si le mode de disposition vaut 1 et si l'option d'ancrage 7 est présente.
	 * @param event L'événement déclencheur.
	 * @return <code>true</code> si l'ancrage en hauteur est autorisé.
	 */
	private boolean isAnchoredVertically(ChampEvent event) {
		return disposition.getLayoutMode()==1 && BitUtils.isBitSet(event.getAnchorOptions(),7);
	}

	/**
	 * La fonction renvoie <code>true</code> si le mode de disposition vaut 0 et si l'option d'ancrage 8 est présente.
	 * @param event L'événement déclencheur.
	 * @return <code>true</code> si l'ancrage en largeur est autorisé.
	 */
	private boolean isAnchoredHorizontally(ChampEvent event) {
		return disposition.getLayoutMode()==0 && BitUtils.isBitSet(event.getAnchorOptions(),8);
	}

	@Override
	public void onModification(ChampEvent event) {
		// Nothing to do.
	}	

	private static final String[] messages=new String[] {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))};

	// Implémentation de l'API ChampListener2

	@Override
	public String getName() {
		return ""; // Nothing to do.
	}

	@Override
	public void onPositionChanged(ChampEvent event,int left,int top,int anchorOptions) {
		// Nothing to do.
	}

	@Override
	public void onSizeChanged(ChampEvent event, int width, int height, int sizeModification) {
		// Nothing to do.
	}
	
	@Override
	public void onVisibilityChanged(ChampEvent event, boolean visible) {
		this.refreshVisibility();
	}	
	// Les propriétés modifiables de la cellule (bits).
	private int flags=0;
	// La table des champs inclus dans cette cellule.
	protected LinkedList<Champ2> cells=null;
	// Une référence sur le champ Disposition contenant la cellule.
	private WDChampDisposition disposition=null;
	// La largeur initiale sous forme intrinsèque.
	protected int initialWidth=0;
	// La hauteur initiale sous forme intrinsèque.
	protected int initialHeight=0;
	// La largeur préférée sous forme intrinsèque.
	private int preferredWidth=0;
	// La hauteur préférée sous forme intrinsèque.
	private int preferredHeight=0;
	// La hauteur maximale de la cellule.
	private int maxHeight=Integer.MAX_VALUE;
	// La largeur maximale de la cellule.
	private int maxWidth=Integer.MAX_VALUE;
	// La visibilité initiale de la cellule.
	private boolean visibleInitial=true;
	// La visibilité actuelle de la cellule (que contrôle la propriété [VISIBLE]).
	boolean visible=true;
	// La couleur de fond de la cellule.
	private int backgroundColor=Color.WHITE;
	// L'animation éventuelle liée à la mise à jour de la taille de la cellule.
	CellSizeAnimator animation=null;
	
	// La valeur courante de l'animation de visibilité de la cellule.
	private float animationVisibilityProgress=1.0f;
	// La vue associée à la cellule Android.
	private CelluleView view;	
	// Indique qu'une animation de visibilité a été lancée sur la cellule.
	boolean animating=false;

	public WDCellule() {
		flags=127;
		cells=new LinkedList<Champ2>();
		view=new CelluleView(this, ActivityHelper.getCurrentActivity());
	}

	public final CelluleView getCellView() {
		return view;
	}

	/**
	 * Cette méthode permet de modifier la visibilité de la cellule en appliquant
	 * une animation.
	 * @param _visible <code>true</code> pour rendre la cellule visible et <code>false</code> sinon.
	 */
	public void setVisibleAvecAnimation(boolean _visible) {
		final int curHeight=getMinHeight();
		final int curWidth=getMinWidth();
		setHauteurMin(0);
		setLargeurMin(0);
		// On récupère la spécification de l'animation éventuelle.
		final DefaultAnimationSettings settings=disposition.getCellVisibilityAnimationParams();
		if(settings==null || settings.getStartValue()==0) {
			setVisible(_visible);
			return;
		}

		CelluleUpdateRunnable _runnable=new CelluleUpdateRunnable(this, _visible, curHeight, curWidth);
		if(visible!=_visible) {
			// Si on a une animation de visibilité en cours, on la coupe.
			animating=true;
			if(animation!=null) {
				animation.cancel();
			}
			visible=_visible;
			if(_visible) {
				// On rend la vue visible avant de lancer l'animation.
				refreshVisibility();
				// On calcule la taille cible en pixels de la cellule selon le mode de disposition.
				int size=disposition.getLayoutMode()==1 ? initialHeight : initialWidth;
				animation=new CellSizeAnimator(this,size, _runnable,true,settings.getDuration());
				animation.start();
			} else {
				animation=new CellSizeAnimator(this,0, _runnable,true,settings.getDuration());
				animation.start();
			}
		}
	}

	/**
	 * Fonction permettant de synchroniser la visibilité de la cellule.
	 * <p>En interne, si la propriété <code>VISIBLE</code> de la cellule est
	 * à <code>false</code> alors la valeur de la propriété de visibilité de
	 * la vue est directement donnnée à <code>GONE</code>. Cette méthode
	 * permet de le repasser à <code>VISIBLE</code> dans certaines conditions.
	 * <p>Si au moins un des champs contenu dans la cellule est visible alors
	 * la cellule est passée à <code>VISIBLE</code>.
	 */
	final void refreshVisibility() {
		boolean _v=visible;
		// On cherche à savoir si au moins un des composants inclus dans la cellule est visible.
		// Sur Android, un composant est visible à 0 (View.VISIBLE). Si aucun composant n'est
		// visible alors la cellule doit être masquée.
		if(!cells.isEmpty() && visible) {
			int _count=0;
			for (Champ2 wdChamp : cells) {
				if(wdChamp.getCompConteneur().getVisibility()==View.VISIBLE) {
					_count++;
				}
			}
			_v=_count>0;
		}

		int _vv=_v ? View.VISIBLE : View.GONE;
		if(_vv!=view.getVisibility()) {
			view.setVisibility(_vv);
			// La visibilité de la cellule a changé, il faut donc recalculer le layout.
			if(disposition!=null) {
				disposition.requestLayoutCells(false);
			}
		}

	}

	/**
	 * Fonction d'accès à l'animation en cours portée par la cellule (qui peut valoir <code>null</code>).
	 * @return <code>null</code> si aucune animation n'est en cours sinon la référence sur l'animation active sur la cellule.
	 */
	public CellSizeAnimator getCurrentAnimation() {
		return animation;
	}	
	
	@Override
	public boolean onPreferredSizeChanged(ChampEvent event, int width, int height) {
		boolean changed=false;
		int _newXPos=0;
		int _newYPos=0;

		// Si l'ancrage s'applique dans l'axe de la cellule...
		if((width!=0 && isAnchoredHorizontally(event)) || (height!=0 && isAnchoredVertically(event))) {
			if(disposition.getLayoutMode()==0) {
				_newYPos=getHeight();
				_newXPos=initialWidth;
				int _val=ViewUtils.getMaxPreferredWidth(cells,true);
				if(_val!=0) {
					changed=true;
					_newXPos+=_val;
				}
			} else {
				_newYPos=initialHeight;
				_newXPos=getWidth();
				int _val=ViewUtils.getMaxPreferredHeight(cells,true);
				if(_val!=0) {
					changed=true;
					_newYPos+=_val;
				}
			}
			if(changed) {
				setSize(_newXPos, _newYPos,2);
			}
			return true;
		}
		return false;
	}

	/**
	 * Cette méthode permet de modifier la visibilité de la cellule sans animation.
	 * @param _newValue La nouvelle visibilité de la cellule.
	 */
	@Override
	public void setVisible(boolean _newValue) {
		if(visible!=_newValue) {
			visible=_newValue;
			refreshVisibility();
		}
	}

	/**
	 * Spécification de la visibilité initiale de la cellule.
	 */
	@Override
	public void setVisibleInitial(boolean _newValue) {
		WDChampDisposition _disposition=disposition;
		if(_disposition!=null && _disposition.isFenetreCree()) {
			WDErreurManager.reportError(Messages.getMessage(messages[7],EWDPropriete.PROP_VISIBLEINITIAL.getNom()));
		}
		visibleInitial=_newValue;

		// On spécifie la visibilité.
		setVisible(_newValue);
	}

	/**
	 * Définition des tailles initiales de la cellule.
	 * @param _width La largeur initiale de la cellule.
	 * @param _height La hauteur initiale de la cellule.
	 */
	protected void setTailleInitiale(int _width, int _height) {
		initialWidth=preferredWidth=DisplayUtils.toPixelsDefault(_width,2);
		initialHeight=preferredHeight=DisplayUtils.toPixelsDefault(_height,2);
		view.setMinimumWidth(initialWidth);
		view.setMinimumHeight(initialHeight);
	}

	/**
	 * Définition des tailles maximales de la cellule.
	 * @param _width Largeur maximale de la cellule.
	 * @param _height Hauteur maximale de la cellule.
	 */
	protected void setTailleMax(int _width, int _height) {
		maxWidth= _width>=0 ? DisplayUtils.toPixelsDefault(_width,2):Integer.MAX_VALUE;
		maxHeight= _height>=0 ? DisplayUtils.toPixelsDefault(_height,2):Integer.MAX_VALUE;
	}

	@Override
	public void terminerInitialisation() {
		super.terminerInitialisation();
		refreshVisibility();
	}

	@Override
	public void release() {
		super.release();
		if(cells!=null) {
			cells.clear();
			cells=null;
		}
		if(view!=null) {
			view.resetState();
			view=null;
		}
	}

	/**
	 * Fonction publique chargée de tester l'existence d'un champ dans la cellule.
	 * @param _c Le champ dont on souhaite tester la présence.
	 * @return <code>true</code> si le champ est déclaré dans la cellule.
	 */
	boolean containsChamp(Champ2 _c) {
		return cells.contains(_c);
	}

	/**
	 * Fonction chargée de convertir la dimension en pixels dans l'unité de la disposition.
	 * @return La propriété convertie en unité de dimension.
	 */
	@Override
	public WDEntier4 getLargeurInitiale() {
		return new WDEntier4(DisplayUtils.convertUnitDefault(initialWidth,1,disposition.getDisplayUnit()));
	}

	/**
	 * Fonction chargée de convertir la dimension en pixels dans l'unité de la disposition.
	 * @return La propriété convertie en unité de dimension.
	 */
	@Override
	public WDEntier4 getHauteurInitiale() {
		return new WDEntier4(DisplayUtils.convertUnitDefault(initialHeight,1,disposition.getDisplayUnit()));
	}

	/**
	 * Fonction chargée de convertir la dimension en pixels dans l'unité de la disposition.
	 * @return La propriété convertie en unité de dimension.
	 */
	@Override
	public WDEntier4 getLargeurMin() {
		return new WDEntier4(DisplayUtils.convertUnitDefault(getMinWidth(), 1,disposition.getDisplayUnit()));
	}

	/**
	 * Fonction chargée de convertir la dimension en pixels dans l'unité de la disposition.
	 * @return La propriété convertie en unité de dimension.
	 */
	@Override
	public WDEntier4 getLargeurMax() {
		return new WDEntier4(DisplayUtils.convertUnitDefault(maxWidth, 1,disposition.getDisplayUnit()));
	}

	/**
	 * Fonction chargée de convertir la dimension en pixels dans l'unité de la disposition.
	 * @return La propriété convertie en unité de dimension.
	 */
	@Override
	public WDEntier4 getHauteurMin() {
		return new WDEntier4(DisplayUtils.convertUnitDefault(getMinHeight(), 1,disposition.getDisplayUnit()));
	}

	/**
	 * Fonction chargée de convertir la dimension en pixels dans l'unité de la disposition.
	 * @return La propriété convertie en unité de dimension.
	 */
	@Override
	public WDEntier4 getHauteurMax() {
		return new WDEntier4(DisplayUtils.convertUnitDefault(maxHeight,1,disposition.getDisplayUnit()));
	}

	/**
	 * Fonction chargée de convertir la dimension en pixels dans l'unité de la disposition.
	 * @return La propriété convertie en unité de dimension.
	 */
	@Override
	public WDEntier4 getHauteur() {
		int _height=getHeight();
		if(animation!=null && disposition.getLayoutMode()==1) {
			_height=(Integer) animation.getAnimatedValue();
		}
		return new WDEntier4(DisplayUtils.convertUnitDefault(_height,1,disposition.getDisplayUnit()));
	}

	/**
	 * Fonction chargée de convertir la dimension en pixels dans l'unité de la disposition.
	 * @return La propriété convertie en unité de dimension.
	 */
	@Override
	public WDEntier4 getLargeur() {
		int _width=getWidth();

		if(animation!=null && disposition.getLayoutMode()==0) {
			_width=(Integer) animation.getAnimatedValue();
		}
		return new WDEntier4(DisplayUtils.convertUnitDefault(_width,1,disposition.getDisplayUnit()));
	}

	/*
	 * La visibilité renvoyée est celle de la propriété et non celle de la vue,
	 * qui peut être GONE même si la cellule n'est pas cachée.
	 */
	@Override
	public WDBooleen getVisible() {
		return new WDBooleen(visible);
	}

	public float getAnimationVisibilityProgress() {
		return animationVisibilityProgress;
	}


	public void setAnimationVisibilityProgress(float val) {
		animationVisibilityProgress=val;
	}

	@Override
	public WDBooleen getVisibleInitial() {
		return new WDBooleen(visibleInitial);
	}

	@Override
	public WDEntier4 getCouleurFond() {
		return new WDEntier4(backgroundColor);
	}

	@Override
	public WDComponent getElementProjet() {
		return disposition != null ? disposition.getElementProjet() : null;
	}

	/**
	 * Fonction d'accès à la hauteur minimale de la cellule en pixels.
	 * @return La hauteur minumum de la cellule en pixels.
	 */
	public final int getMinHeight() {
		return ViewCompat.getMinimumHeight(view);
	}

	/**
	 * Fonction d'accès à la largeur minimale de la cellule en pixels.
	 * @return La largeur minimale de la cellule en pixels.
	 */	
	public final int getMinWidth() {
		return ViewCompat.getMinimumWidth(view);
	}
	
	/**
	 * Retourne la hauteur de la cellule en pixels.
	 * @return La hauteur en pixels.
	 */
	public final int getHeight() {
		return ViewUtils.getLayoutHeight(view);
	}

	/**
	 * Retourne la largeur de la cellule en pixels.
	 * @return La largeur de la cellule en pixels.
	 */
	public final int getWidth() {
		return ViewUtils.getLayoutWidth(view);
	}

	/**
	 * Cette fonction permet de savoir si la vue de la cellule est visible.
	 * @return <code>true</code> si la cellule est visible et <code>false</code> sinon...
	 */
	public final boolean isVisible() {
		return view.getVisibility()==View.VISIBLE;
	}	

	public final WDChampDisposition getChampDisposition() {
		return disposition;
	}

	public final int getPreferredHeight() {
		return preferredHeight;
	}

	public final int getPreferredWidth() {
		return preferredWidth;
	}
	
	final void setDisposition(WDChampDisposition _disposition) {
		disposition=_disposition;
		for (Champ2 wdChamp : cells) {
			disposition.ajouter(wdChamp.getName(), wdChamp);
		}
	}

	protected final void ajouterChamp(Champ2 _champ) {
		cells.add(_champ);
		_champ.addChampListener(this);
		view.addView(_champ.getCompConteneur());
	}

	// Accesseurs

	@Override
	public WDObjet getElement(String _name, boolean _flag) {
		// Recherche d'un champ de la cellule par son nom.
		for (Champ2 wdChamp : cells) {
			if(StringUtils.compare(wdChamp.getName(), _name, 20)==0) {
				return wdChamp;
			}
		}
		return super.getElement(_name, _flag);
	}

	@Override
	public void setValeur(final WDObjet objet) {
		WDErreurManager.reportError(Messages.getMessage(messages[0],getNomType())+"\n"+Messages.getMessage(messages[1],getName(),getNomType())+" "+Messages.getMessage(messages[2]));
	}

	@Override
	public WDObjet getValeur() {
		WDErreurManager.reportError(Messages.getMessage(messages[6],getNomType())+"\n"+Messages.getMessage(messages[5],getNomType()));
		return null;
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(messages[3],new String[0]);
	}

	@Override
	public void setHauteurInitiale(int _newValue) {
		WDErreurManager.reportError(Messages.getMessage(messages[7],EWDPropriete.PROP_HAUTEURINITIALE.getNom()));
	}

	@Override
	public void setLargeurInitiale(int _newValue) {
		WDErreurManager.reportError(Messages.getMessage(messages[7],EWDPropriete.PROP_LARGEURINITIALE.getNom()));
	}

	@Override
	public void setHauteur(int _newValue) {
		int _value=DisplayUtils.toPixelsDefault(_newValue, disposition.getDisplayUnit());
		setSize(getWidth(), _value,0);
	}

	@Override
	public void setLargeur(int _newValue) {
		setSize(DisplayUtils.toPixelsDefault(_newValue, disposition.getDisplayUnit()), getHeight(),0);
	}

	@Override
	public void setLargeurMin(int _newValue) {
		// Conversion en pixels.
		int _value=DisplayUtils.toPixelsDefault(_newValue, disposition.getDisplayUnit());

		if(_value!=getMinWidth() && _value>=0) {
			_value= maxWidth<_value ? maxWidth: _value;
			view.setMinimumWidth(_value);
			if(getWidth()<_value) {
				setSize(_value, getHeight(),0);
			}
		}
	}

	@Override
	public void setHauteurMin(int _newValue) {
		// Conversion en pixels.
		int _value=DisplayUtils.toPixelsDefault(_newValue, disposition.getDisplayUnit());

		if(_value!=getMinHeight() && _value>=0) {
			_value= maxHeight<_value ? maxHeight: _value;
			view.setMinimumHeight(_value);
			if(getHeight()<_value) {
				setSize(getWidth(), _value,0);
			}
		}
	}

	@Override
	public void setLargeurMax(int _newValue) {
		// Conversion en pixels.
		int _value=DisplayUtils.toPixelsDefault(_newValue, disposition.getDisplayUnit());

		if(_value!=maxWidth && _value>=0) {
			// On contrôle l'ordre respectif entre la largeur max et la largeur min.
			_value=getMinWidth()>_value ? getMinWidth():_value;
			maxWidth=_value;
			if(getWidth()>maxWidth) {
				setSize(maxWidth, getHeight(),0);
			}
		}
	}

	@Override
	public void setHauteurMax(int _newValue) {
		// Conversion en pixels.
		int _value=DisplayUtils.toPixelsDefault(_newValue, disposition.getDisplayUnit());

		if(_value!=maxHeight && _value>=0) {
			// On contrôle l'ordre respectif entre la hauteur max et la hauteur min.
			_value=getMinHeight()>_value ? getMinHeight():_value;
			maxHeight=_value;
			if(getHeight()>maxHeight) {
				setSize(getWidth(), maxHeight,0);
			}
		}
	}

	@Override
	public void setProp(EWDPropriete _propriete,int _indice) {
		switch(_propriete) {
		case PROP_HAUTEURAVECANIMATION : {
			setHauteurAvecAnimation(_indice);
			break;
		}
		case PROP_LARGEURAVECANIMATION : {
			setLargeurAvecAnimation(_indice);
			break;
		}
		default : super.setProp(_propriete,_indice); break;
		}
	}

	@Override
	public void setProp(EWDPropriete _propriete,boolean _value) {
		// Si il s'agit d'une modification de visibilité...
		if(_propriete==EWDPropriete.PROP_VISIBLEAVECANIMATION) {
			setVisibleAvecAnimation(_value);
		} else {
			super.setProp(_propriete, _value);
		}
	}

	@Override
	public void setProp(EWDPropriete _propriete,WDObjet _objet) {
		switch(_propriete) {
		case PROP_LARGEURAVECANIMATION:
		case PROP_HAUTEURAVECANIMATION: {
			setProp(_propriete, _objet.getInt());
			break;
		}
		case PROP_VISIBLEAVECANIMATION: {
			setProp(_propriete, _objet.getBoolean());
			break;
		}
		case PROP_POSX:
		case PROP_POSY : {
			WDErreurManager.reportError(Messages.getMessage(messages[4],_propriete.getNom()));
			break;
		}
		default : {
			super.setProp(_propriete, _objet);
			break;
		}
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete _propriete) {
		switch(_propriete) {

		case PROP_POSX: return new WDEntier4( DisplayUtils.convertUnitDefault(view.getLeft(),1,disposition.getDisplayUnit()));
		case PROP_POSY: return new WDEntier4(DisplayUtils.convertUnitDefault(view.getTop(),1,disposition.getDisplayUnit()));

		default: break;
		}
		return super.getProp(_propriete);
	}

	/**
	 * Cette méthode permet de modifier la hauteur de la cellule en appliquant
	 * une animation.
	 * @param _value La nouvelle hauteur (dans l'unité des dispositions) de la cellule.
	 */
	public void setHauteurAvecAnimation(int _value) {
		// Calcul de la taille cible.
		int _height=DisplayUtils.toPixelsDefault(_value,disposition.getDisplayUnit());

		// On récupère la spécification de l'animation éventuelle.
		final DefaultAnimationSettings settings=disposition.getCellSizeAnimationParams();

		if(settings==null || settings.getStartValue()==0 || disposition.getLayoutMode()!=1) {
			setSize(getWidth(), _height,0);
			return;
		}
		animateSize(_height , settings);
	}

	/**
	 * Cette méthode permet de modifier la largeur de la cellule en appliquant
	 * une animation.
	 * @param _value La nouvelle largeur (dans l'unité de disposition) de la cellule.
	 */
	public void setLargeurAvecAnimation(int _value) {
		// Calcul de la taille cible.
		int _width=DisplayUtils.toPixelsDefault(_value,disposition.getDisplayUnit());

		// On récupère la spécification de l'animation éventuelle.
		final DefaultAnimationSettings settings=disposition.getCellSizeAnimationParams();

		if(settings==null || settings.getStartValue()==0 || disposition.getLayoutMode()!=0) {
			setSize( _width, getHeight(),0);
			return;
		}
		animateSize( _width , settings);
	}

	@Override
	public void setCouleurFond(int _newValue) {
		backgroundColor=_newValue;
		if (backgroundColor == Color.WHITE || backgroundColor == -16777216) {
			if(DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN)) {
				view.setBackground(null);
			} else {
				view.setBackgroundDrawable(null);
			}
		} else {
			view.setBackgroundColor(ColorUtils2.toArgb(backgroundColor));
		}
	}

	/**
	 * Permet de calculer et lancer l'animation de la cellule (en largeur ou en hauteur).
	 * @param _newSize La taille en pixels finale souhaitée.
	 * @param _settings Les paramètres de l'animation à appliquer.
	 */
	private void animateSize(int _newSize,DefaultAnimationSettings _settings) {
		// Le runnable du nettoyage.
		ClearPendingRunnable _runnable=new ClearPendingRunnable(this);
		if(animation!=null) {
			animation.cancel();
		}
		animation=new CellSizeAnimator(this, _newSize, _runnable, false,_settings.getDuration());
		animation.start();
	}

	/**
	 * Spécification de la taille de la cellule.
	 * @param _newWidth La largeur en pixels souhaitée pour la cellule.
	 * @param _newHeight La hauteur en pixels souhaitée pour la cellule.
	 * @param _updateMode Le mode à utiliser pour mettre à jour la taille. 
	 * <ul>
	 * <li>bit 1 : la taille préférée n'est pas mémorisée et le layout n'est pas recalculé.</li>
	 * <li>bit 2 : les champs sont ancrés par rapport à la taille initiale de la cellule.</li>
	 * </ul>
	 */
	public final void setSize(int _newWidth, int _newHeight,int _updateMode) {
		// On commence par tester si les dimensions données ne sont pas en dessous des minimas autorisé.
		final int _minWidth=getMinWidth();
		final int _minHeight=getMinHeight();
		if(_newWidth<_minWidth) {
			_newWidth=_minWidth;
		}
		if(_newHeight<_minHeight) {
			_newHeight=_minHeight;
		}

		final int _noPreferredUpdate=_updateMode & 1;
		// On contrôle ensuite que les dimensions données ne dépassent pas les maximas.
		if(_noPreferredUpdate>0 || (_updateMode & 2)>=0) {
			if(_newWidth> maxWidth) {
				_newWidth=maxWidth;
			}
			if(_newHeight> maxHeight) {
				_newHeight=maxHeight;
			}
		}

		int _anchorFlags=0;

		int _oldWidth=0;
		int _oldHeight=0;
		if((_updateMode & 2)>0) {
			_oldWidth=initialWidth;
			_oldHeight=initialHeight;
			_anchorFlags=0x0F;
		} else {
			_oldWidth=getWidth();
			_oldHeight=getHeight();
		}

		// Si les dimensions sont modifiées...
		if(ViewUtils.setLayoutSizeIfChanged(view,_newWidth,_newHeight)) {
			// On met à jour la taille des autres.
			for (Champ2 wdChamp : cells) {
				wdChamp.ancrer(_newWidth-_oldWidth,_newHeight-_oldHeight,0,0,_anchorFlags);
			}
			if(_noPreferredUpdate==0) {
				// On mémorise les dimensions préférées.
				preferredWidth=_newWidth;
				preferredHeight=_newHeight;
				disposition.requestLayoutCells(true);
			}
		}
	}

	// Gestion des messages d'exceptions 

	/**
	 * Cette fonction permet de décoder le message donné dans l'unité de compilation.
	 * @param _message Le message à décoder
	 * @return Chaine de caractères décodée.
	 */
	private static final String decodeString(final char[] _message) {
		for (int _i=0,len=_message.length;len>_i;++_i) {
			char _char=_message[_i];
			switch (_i % 5) {
			case 0: _message[_i] = (char) (_char ^ 0x18); break;
			case 1: _message[_i] = (char) (_char ^ 0x4); break;
			case 2: _message[_i] = (char) (_char ^ 0x55); break;
			case 3: _message[_i] = (char) (_char ^ 0x6E); break;
			default: _message[_i] = (char) (_char ^  0x72); break;
			}
		}
		return (new String(_message)).intern();
	}

	/**
	 * Transforme une chaîne en tableau de caractères (avec un XOR sur le premier caractère si elle compte un seul caractère).
	 * @param _src Le texte à transformer.
	 * @return Le tableau de caractères transformé.
	 */
	private static final char[] toXorChars(final String _src) {
		char[] src=_src.toCharArray();
		if(src.length==1) {
			src[0]^=0x72;
		}
		return src;
	}

}
