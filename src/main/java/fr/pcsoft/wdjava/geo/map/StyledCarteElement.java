package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.StringComparator;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public abstract class StyledCarteElement
    extends AbstractCarteElement {
  
	/**
	 * Attributs de style de l'élément
	 */
	protected StrokeStyle style;

	@Override
  public String getUniqueKey() {
    return name + StringComparator.SEPARATEUR + StyledCarteElement.class.getName();
  }
	
	@SuppressWarnings("incomplete-switch")
  @Override
	public void setProp(EWDPropriete _propriete, WDObjet _valeur) {
		switch (_propriete) {
		case PROP_COULEURFOND:
			setCouleurFond(_valeur);
			break;
		case PROP_COULEURTRAIT:
			setCouleurTrait(_valeur);
			break;
		case PROP_EPAISSEUR:
			setEpaisseur(_valeur.getInt());
			break;
		case PROP_GEODESIQUE:
			setGeodesique(_valeur.getBoolean());
			break;
		case PROP_TRAIT:
			setTrait(_valeur.getInt());
			break;
		default:
			super.setProp(_propriete, _valeur);
			break;
		}
	}
	
	@SuppressWarnings("incomplete-switch")
  @Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
		case PROP_COULEURFOND:
			return getCouleurFond();
		case PROP_COULEURTRAIT:
			return getCouleurTrait();
		case PROP_EPAISSEUR:
			return new WDEntier4(DisplayUtils.toDipFromDefault(getStyle().strokeWidth,1));
		case PROP_GEODESIQUE:
			return new WDBooleen(getStyle().geodesic);
		case PROP_TRAIT:
			return new WDEntier4(getStyle().patternType);
		}
		return super.getProp(propriete);
	}

	/**
	 * Positionne la couleur de trait d'un objet avec une méthode composite qui accepte une valeur de type WD & int
	 * @param _couleur
	 */
	void setCouleurTrait(WDObjet _couleur) {
		final WDCouleurWL couleurWL = _couleur.checkType(WDCouleurWL.class);
		setCouleurTrait(couleurWL != null
				? couleurWL.getNormalizedColor()
				: ColorUtils2.toArgb(_couleur.getInt()));
	}

	private void setCouleurTrait(int color) {
		getStyle().strokeColor = color;
	}
	
	private WDCouleurWL getCouleurTrait() {
	  return new TraitCouleurWL(this,ColorUtils2.argbToBgr(getStyle().strokeColor));
  }

	@SuppressWarnings("unchecked")
  @Override
  protected <T extends AbstractCarteElement> void copyFrom(final T  _other) {
	  super.copyFrom(_other);
	  StyledCarteElement other = _other.checkType(StyledCarteElement.class);
	  if(other!=null) {
  	  style = other.style != null 
  	      ? new StrokeStyle(other.style) 
  	      : null;
	  }
  }	
	
	protected final StrokeStyle getStyle() {
	  if(style==null) {	    
	    style = new StrokeStyle();
	  }
    return style;
  }

  /**
	 * Positionne la couleur de fond d'un objet avec une méthode composite qui accepte une valeur de type WD & int
	 * @param _couleur
	 */
	void setCouleurFond(WDObjet _couleur) {
		final WDCouleurWL couleurWL = _couleur.checkType(WDCouleurWL.class);
		setCouleurFond(couleurWL != null
				? couleurWL.getNormalizedColor()
				: ColorUtils2.toArgb(_couleur.getInt()));
	}

	private void setCouleurFond(int color) {
		getStyle().fillColor = color;
	}

	private WDCouleurWL getCouleurFond() {
		return new FondCouleurWL(this, ColorUtils2.argbToBgr(getStyle().fillColor));
	}

	protected void init() {
	  super.init();

	  if(style!=null) {
	    style.reset();
	    style = null;
	  }
	}

	@SuppressWarnings("incomplete-switch")
  @Override
  public void setPropInt(EWDPropriete _propriete,int _value) {
    switch( _propriete ) {
      case PROP_COULEURTRAIT:
        setCouleurTrait(ColorUtils2.toArgb(_value));
        break;

      case PROP_COULEURFOND:
        setCouleurFond(ColorUtils2.toArgb(_value));
        break;

      case PROP_EPAISSEUR:
        setEpaisseur(_value);
        break;

      case PROP_TRAIT:
        setTrait(_value);
        break;

      default:
        super.setPropInt(_propriete,_value);
    }
  }

  private void setEpaisseur(int strokeWidth) {
    getStyle().strokeWidth = DisplayUtils.toPixelsDefault(strokeWidth,2);
  }
  
  /**
   * Fixe le type de pochoir des lignes des objets de la carte.
   * 
   * @param typeTrait
   *            le type de pochoir des lignes des objets
   */
	private void setTrait(int typeTrait) {
		getStyle().patternType = typeTrait;
	}

	/**
	 * Indique si les calculs de coordonnées géographiques vont prendre en
	 * compte la courbure terrestre.
	 * <p>
	 * 
	 * @param _geodesique
	 *            <code>True</code> si les calculs vont prendre en compte la
	 *            courbure terrestre, <code>False</code> sinon
	 */
	private void setGeodesique(boolean _geodesique) {
		getStyle().geodesic = _geodesique;
	}

	@Override
	public void release() {
	  if(style!=null) {
        style.reset();
        style = null;
  	}
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void setPropBooleen(EWDPropriete _propriete,boolean _value) {
    switch( _propriete ) {
      case PROP_GEODESIQUE:
        setGeodesique(_value);
        break;

      default:
        super.setPropBooleen(_propriete,_value);
    }
  }
}
