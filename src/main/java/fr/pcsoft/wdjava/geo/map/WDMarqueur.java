/*
 * Represents a map marker as a scriptable object whose properties are read with getProp and
 * written with the four setProp overloads, keyed by EWDPropriete. It also serves the map library
 * as a ClusterItem. The class holds position, alignment, opacity, visibility, drag and popup
 * flags, click and move callbacks, and a note. createShape builds a GoogleMarqueurRenderer for a
 * WDChampCarteV2; applyOptions and applyMarker then pass the marker options and the created Marker
 * to that renderer. init sets the defaults, copyFrom copies another marker's state and release
 * drops references.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.StringComparator;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

@NamedAnnotation(name = "Marqueur")
public class WDMarqueur extends AbstractCarteElement implements ClusterItem {
	/**
	 * Strings computed once by the local transform. Indexes 0 and 1 build the error raised by
	 * setGeoPosition, and index 2 is the type name.
	 */
	private static final String[] STRINGS = {fromCharArray(toCharArray("")), fromCharArray(toCharArray("")), fromCharArray(toCharArray(""))};

	/**
	 * Alignment codes are stored as plain ints. setAlignement does not check them, so any int is
	 * kept.
	 */
	public static final int ALIGNEMENT_GAUCHE = 3;

	public static final int ALIGNEMENT_DROITE = 4;

	public static final int ALIGNEMENT_CENTRE = 0;

	public static final int ALIGNEMENT_HAUT = 1;

	public static final int ALIGNEMENT_BAS = 2;

	public static final EWDPropriete[] PROPRIETES ={EWDPropriete.PROP_NOM, EWDPropriete.PROP_POSITION, EWDPropriete.PROP_DESCRIPTION, EWDPropriete.PROP_IMAGE, EWDPropriete.PROP_ACTIONCLIC, EWDPropriete.PROP_ALIGNEMENT, EWDPropriete.PROP_VISIBLE, EWDPropriete.PROP_ALTITUDE, EWDPropriete.PROP_OPACITE, EWDPropriete.PROP_DEPLACABLE, EWDPropriete.PROP_ACTIONDEPLACEMENT, EWDPropriete.PROP_AVECPOPUP, EWDPropriete.PROP_CLUSTER, EWDPropriete.PROP_NOTE};

	/**
	 * Set through a clone, so later changes to the caller's object do not reach the marker.
	 */
	private WDObjet actionClic;
	private WDCallback clickCallback;
	private int alignement;

	private int opacite;

	private boolean deplacable;

	private WDCallback actionDeplacementCallback;
	private WDGeoPosition geoPosition;

	private boolean visible;

	private WDObjet note=null;

	private boolean avecPopup = false;

	/**
	 * checkType yields null for a non-marker, and then only the base part is copied. actionClic
	 * and geoPosition are cloned, while both callbacks are copied as shared references.
	 */
	@Override
	protected <T extends AbstractCarteElement> void copyFrom(T objetCopie) {
		super.copyFrom(objetCopie);
		final WDMarqueur objet=objetCopie.checkType(WDMarqueur.class);
		if(objet != null){
			actionClic = objet.actionClic != null ? objet.actionClic.getClone() : null;
			description = objet.description;
			clickCallback = objet.clickCallback;
			actionDeplacementCallback = objet.actionDeplacementCallback;
			geoPosition = objet.geoPosition != null ? (WDGeoPosition) objet.geoPosition.getClone() : null;
			alignement = objet.alignement;
			actif = objet.actif;
			avecPopup = objet.avecPopup;
			opacite = objet.opacite;
			visible = objet.visible;
			deplacable = objet.deplacable;
		}
	}

	/**
	 * A missing callback or click action is returned as an empty WDChaine, not null. A present
	 * callback is wrapped in a new WDProcedure on each call. PROP_POSITION returns the live
	 * position object, created on first access, so edits to it change this marker.
	 */
	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
			case PROP_ACTIONDEPLACEMENT:
				WDCallback callback=getActionDeplacementCallback();
				return callback!=null?new WDProcedure(callback):new WDChaine();
			case PROP_ACTIONCLIC:{
				WDObjet valeur=getActionClic();
				return valeur!=null?valeur:new WDChaine();
			}
			case PROP_POSITION:
				return getGeoPosition();
			case PROP_CLICKCALLBACK:
				callback=getClickCallback();
				return callback!=null?new WDProcedure(callback):new WDChaine();
			case PROP_ALIGNEMENT:
				return new WDEntier4(getAlignement());
			case PROP_DEPLACABLE:
				return new WDBooleen(isDeplacable());
			case PROP_VISIBLE:
				return new WDBooleen(isVisible());
			case PROP_AVECPOPUP:
				return new WDBooleen(isAvecPopup());
			case PROP_NOTE:
				return getNote();
			case PROP_OPACITE:
				return new WDEntier4(getOpacite());
			default:
				return super.getProp(propriete);
		}
	}

	/**
	 * Copies into a fresh marker through setValeur, which the base class provides.
	 */
	@Override
	public WDObjet getClone() {
		WDMarqueur ret = new WDMarqueur();
		ret.setValeur(this);
		return ret;
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(STRINGS[2],new String[0]);
	}

	/**
	 * Defaults are centred alignment, opacity 100, hidden, not draggable and no popup. Position,
	 * note and callbacks are empty.
	 */
	@Override
	protected void init() {
		super.init();
		clickCallback = null;
		actionDeplacementCallback = null;
		actionClic=null;
		geoPosition=null;
		alignement = ALIGNEMENT_CENTRE;
		opacite=100;
		visible=false;
		avecPopup=false;
		deplacable=false;
		note=null;
	}

	private void setVisible(boolean aVisible) {
		visible = aVisible;
	}

	/**
	 * Position is type-checked. Click and move actions accept a procedure or a procedure name.
	 * Flags are read with getBoolean and numbers with getInt; opacity is clamped by setOpacite.
	 */
	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		switch (propriete) {
			case PROP_POSITION:
				setGeoPosition(valeur);
				break;
			case PROP_ALIGNEMENT:
				setAlignement(valeur.getInt());
				break;
			case PROP_DEPLACABLE:
				setDeplacable(valeur.getBoolean());
				break;
			case PROP_ACTIONCLIC:
				setActionClic(valeur);
				break;
			case PROP_VISIBLE:
				setVisible(valeur.getBoolean());
				break;
			case PROP_OPACITE:
				setOpacite(valeur.getInt());
				break;
			case PROP_ACTIONDEPLACEMENT:
				setActionDeplacement(valeur);
				break;
			case PROP_CLICKCALLBACK:
				setClickCallback(valeur);
				break;
			case PROP_AVECPOPUP:
				setAvecPopup(valeur.getBoolean());
				break;
			case PROP_NOTE:
				note=valeur.getClone();
			default:
				super.setProp(propriete, valeur);
		}
	}

	/**
	 * Clears only the object references. Flags, opacity and alignment keep their values.
	 */
	@Override
	public void release() {
		name=null;
		description=null;
		actionClic=null;
		callback = null;
		clickCallback = null;
		actionDeplacementCallback = null;
		geoPosition = null;
		note=null;
	}

	final boolean isVisible() {
		return visible;
	}

	@Override
	public MapObjectBase createShape(WDChampCarteV2 wdChampCarte) {
		return new GoogleMarqueurRenderer(wdChampCarte.getMap(),this,wdChampCarte);
	}

	public final boolean isDeplacable() {
		return deplacable;
	}

	/**
	 * The first assignment stores a clone; later ones copy into the existing object, so anyone
	 * holding it from getProp sees the update. A value that is not a position raises an error
	 * naming its type and changes nothing.
	 */
	private void setGeoPosition(WDObjet objet) {
		WDGeoPosition test = objet.checkType(WDGeoPosition.class);
		if (test != null) {
			if (geoPosition == null) {
				geoPosition = (WDGeoPosition) test.getClone();
			} else {
				geoPosition.setValeur(test);
			}
		} else {
			String nomType = objet.getValeur().getNomType();
			String valueStr=Messages.getFormattedText(STRINGS[0],new String[0]);
			WDErreurManager.declencherErreur(Messages.getMessage(STRINGS[1],nomType,valueStr));
		}
	}

	/**
	 * Acts only when the shape is a GoogleMarqueurRenderer. Other shapes leave the options
	 * untouched.
	 */
	public final void applyOptions(MapObjectBase object,MarkerOptions options,WDChampCarteV2 wdChampCarte){
		if(object instanceof GoogleMarqueurRenderer){
			((GoogleMarqueurRenderer) object).fillOptions(options,wdChampCarte);
		}
	}

	/**
	 * Hands the created Marker to the renderer. Any other shape type is ignored.
	 */
	public final void applyMarker(MapObjectBase item, Marker marker) {
		if(item instanceof GoogleMarqueurRenderer){
			((GoogleMarqueurRenderer) item).setMarker(marker);
		}
	}

	@Override
	public void setNote(String note){
		this.note=new WDChaine(note);
	}

	/**
	 * Handles only alignment and opacity here. Opacity goes through the 0..100 clamp.
	 */
	@Override
	public void setProp(EWDPropriete propriete, int valeur) {
		switch (propriete) {
			case PROP_ALIGNEMENT:
				setAlignement(valeur);
				break;
			case PROP_OPACITE:
				setOpacite(valeur);
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	public String getTitle() {
		return getName2();
	}

	/**
	 * A WDProcedure is used directly. Otherwise a non-empty string is resolved through
	 * getProcedure, and an empty string clears the callback.
	 */
	private void setActionDeplacement(WDObjet procedure) {
		WDProcedure test=procedure.checkType(WDProcedure.class);
		if(test==null && !StringUtils.isEmpty(procedure.getString())) {
			test=procedure.getProcedure();
		}
		actionDeplacementCallback = test != null ? test.getCallback(-1) : null;
	}

	/**
	 * Follows the same rule as setActionDeplacement: procedure, procedure name, or empty to clear.
	 */
	private void setClickCallback(WDObjet procedure) {
		WDProcedure test = procedure.checkType(WDProcedure.class);
		if (test == null && !StringUtils.isEmpty(procedure.getString())) {
			test = procedure.getProcedure();
		}
		clickCallback = test != null ? test.getCallback(-1) : null;
	}

	/**
	 * Creates the position lazily so callers never receive null.
	 */
	private WDGeoPosition getGeoPosition() {
		if (geoPosition == null) {
			geoPosition = new WDGeoPosition();
		}
		return geoPosition;
	}

	/**
	 * Position reported to the clustering library. It creates a default position when none exists.
	 */
	public LatLng getPosition() {
		return getGeoPosition().toLatLng();
	}

	final int getAlignement() {
		return alignement;
	}

	@Override
	public void setProp(EWDPropriete propriete, boolean valeur) {
		switch (propriete) {
			case PROP_VISIBLE:
				setVisible(valeur);
				break;
			case PROP_DEPLACABLE:
				setDeplacable(valeur);
				break;
			case PROP_AVECPOPUP:
				setAvecPopup(valeur);
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	public WDCallback getActionDeplacementCallback() {
		return actionDeplacementCallback;
	}

	/**
	 * Combines the name with the concrete class name, so objects of different classes that share a
	 * name get different keys.
	 */
	@Override
	public String getUniqueKey() {
		return name + StringComparator.SEPARATEUR + getClass().getName();
	}

	private void setAvecPopup(boolean aValeur) {
		avecPopup=aValeur;
	}

	@Override
	public void setProp(EWDPropriete propriete, String valeur) {
		switch (propriete) {
			case PROP_NOTE:
				setNote(valeur);
				break;
			default:
				super.setProp(propriete,valeur);
		}
	}

	private void setAlignement(int _alignement) {
		alignement = _alignement;
	}

	/**
	 * Writes into the existing position rather than replacing it. A position must therefore
	 * already exist, from PROP_POSITION, getProp or getPosition.
	 */
	public void setPosition(final LatLng latLng) {
		geoPosition.setLatitude(latLng.latitude);
		geoPosition.setLongitude(latLng.longitude);
	}

	public boolean isAvecPopup() {
		return avecPopup;
	}

	private void setActionClic(WDObjet action) {
		actionClic = action.getClone();
	}

	private void setDeplacable(boolean _deplacable) {
		deplacable = _deplacable;
	}

	final WDObjet getActionClic() {
		return actionClic;
	}

	/**
	 * When no note is set, returns a fresh empty WDChaine without storing it.
	 */
	@Override
	public WDObjet getNote(){
		if(note==null){
			return new WDChaine();
		}
		return note;
	}

	/**
	 * Clamps the value to 0..100: 150 becomes 100 and -5 becomes 0.
	 */
	private void setOpacite(int _opacite){
		opacite = Math.max(0, Math.min(100, _opacite));
	}

	final int getOpacite() {
		return opacite;
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return PROPRIETES;
	}

	public WDCallback getClickCallback() {
		return clickCallback;
	}

	/**
	 * Uses the inherited intValue as the z-index.
	 */
	@Override
	public Float getZIndex() {
		return (float) intValue;
	}

	/**
	 * The popup snippet is the marker's description.
	 */
	public String getSnippet() {
		return description;
	}

	public static final ObjetSupplier<WDMarqueur> CREATOR=new WDMarqueurAllocator();
    /**
     * Flips a one-character input with a mask. Longer or empty inputs are returned unchanged.
     */
    private static char[] toCharArray(String value){
        char[] data=value.toCharArray();
        if(data.length==1){
            data[0] ^=0x2b;
        }
        return data;
    }
    /**
     * XORs each character in place with a key that cycles every five positions, then interns the
     * result.
     */
    private static String fromCharArray(char[] value){
        for(int i=0,length=value.length;length>i;i++){
            int key;
            switch(i%5){
                case 0: key=13; break;
                case 1: key=49; break;
                case 2: key=15; break;
                case 3: key=109; break;
                default: key=43;
            }
            value[i] ^=key;
        }
        return new String(value).intern();
    }

	@Override
    protected int getTypeCode() {
		return 2011;
	}

}
