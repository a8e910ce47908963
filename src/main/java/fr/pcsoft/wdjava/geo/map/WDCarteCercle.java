/*
 * Models a circle as a centre WDGeoPosition and a radius, on top of the styled element's stroke
 * settings. init resets them to a blank centre and a radius of 0. The ..Position and ..Largeur
 * properties read and write them, and createShape hands this element to a CircleOverlay for
 * drawing on the field's map. getClone builds a new circle and fills it through copyFrom, which
 * clones the centre.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

/**
 * Type carteCercle : un cercle tracé sur un champ Carte, par son centre (..Position) et son rayon en mètres
 * (..Largeur), avec son style de trait.
 */
public class WDCarteCercle extends StyledCarteElement
{
	public static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_NOM, EWDPropriete.PROP_LIBELLE,
		EWDPropriete.PROP_POSITION, EWDPropriete.PROP_LARGEUR, EWDPropriete.PROP_ACTIF, EWDPropriete.PROP_PROCEDURE,
		EWDPropriete.PROP_ETATAVANCEMENT, EWDPropriete.PROP_COULEURFOND, EWDPropriete.PROP_COULEURTRAIT,
		EWDPropriete.PROP_EPAISSEUR, EWDPropriete.PROP_TRAIT};

	public static final ObjetSupplier<WDCarteCercle> CREATOR = new CircleFactory();

	/**
	 * Holds the centre; setProp writes into this object rather than replacing it.
	 */
	WDGeoPosition positions;
	double radius;

	@Override
	protected void init()
	{
		super.init();
		positions = new WDGeoPosition();
		radius = 0;
	}

	@Override
	protected int getTypeCode()
	{
		return 2082;
	}

	@Override
	public String getNomType()
	{
		return "carteCercle";
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPRIETES;
	}

	final WDGeoPosition getCenter()
	{
		return positions;
	}

	final StrokeStyle getStrokeStyle()
	{
		return getStyle();
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_POSITION:
				// Returns the live centre, so editing the returned position moves the circle.
				return positions;
			case PROP_LARGEUR:
				return new WDReel(radius);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_POSITION:
				positions.setValeur(valeur);
				break;
			case PROP_LARGEUR:
				radius = valeur.getDouble();
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	protected <T extends AbstractCarteElement> void copyFrom(T autre)
	{
		super.copyFrom(autre);
		WDCarteCercle objet = autre.checkType(WDCarteCercle.class);
		if (objet != null)
		{
			// Clones the centre so the copy and the source can move independently; the radius is a
			// plain value.
			positions = (WDGeoPosition) objet.positions.getClone();
			radius = objet.radius;
		}
	}

	@Override
	public WDObjet getClone()
	{
		// Cloning goes through copyFrom, so the base fields and stroke style are copied the same
		// way as for any other copy.
		WDCarteCercle clone = new WDCarteCercle();
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public MapObjectBase createShape(WDChampCarteV2 champCarte)
	{
		return new CircleOverlay(champCarte.getMap(), this);
	}
}
