/*
 * Holds a plain latitude and longitude pair as a WL object with two real properties, both 0 until
 * set. setValeur copies both values from another gglCoordonnée and leaves any other value to
 * PooBase, while razVariable puts both back to 0. Unlike geoPosition, it has no validity flag, so
 * (0, 0) and an unset value look the same.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * Type gglCoordonnée : un point (latitude, longitude) d'un chemin de carte statique, ou l'étendue (en degrés) de la
 * zone affichée.
 */
public class WDGglCoordonnee extends PooBase
{
	public static final EWDPropriete[] PROPERTIES = {EWDPropriete.PROP_LATITUDE, EWDPropriete.PROP_LONGITUDE};

	public static final ObjetSupplier<WDGglCoordonnee> CREATOR = new WDGglCoordonneeFactory();

	private double latitude = 0;
	private double longitude = 0;

	public WDGglCoordonnee()
	{
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPERTIES;
	}

	@Override
	public String getNomType()
	{
		return "gglCoordonnée";
	}

	@Override
	protected int getTypeCode()
	{
		return 2053;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_LATITUDE:
				return new WDReel(latitude);
			case PROP_LONGITUDE:
				return new WDReel(longitude);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_LATITUDE:
				// Stored as plain doubles; PooBase handles every other property.
				latitude = valeur.getDouble();
				break;
			case PROP_LONGITUDE:
				longitude = valeur.getDouble();
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Only a gglCoordonnée is copied field by field; other types go through PooBase's
		// conversion.
		WDGglCoordonnee valide = valeur.checkType(WDGglCoordonnee.class);
		if (valide != null)
		{
			latitude = valide.latitude;
			longitude = valide.longitude;
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public WDGglCoordonnee getClone()
	{
		// Narrows PooBase's clone to this type, so callers need no cast.
		return (WDGglCoordonnee) super.getClone();
	}

	@Override
	public void razVariable()
	{
		latitude = 0;
		longitude = 0;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	public final double getLatitude()
	{
		return latitude;
	}

	public final double getLongitude()
	{
		return longitude;
	}
}
