package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

/**
 * Type cartePolygone : un polygone tracé sur un champ Carte par la suite de ses positions (..Point), avec son style de trait.
 */
public class WDCartePolygone extends StyledCarteElement
{
	public static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_NOM, EWDPropriete.PROP_LIBELLE,
		EWDPropriete.PROP_POINT, EWDPropriete.PROP_ACTIF, EWDPropriete.PROP_PROCEDURE, EWDPropriete.PROP_ETATAVANCEMENT,
		EWDPropriete.PROP_COULEURFOND, EWDPropriete.PROP_COULEURTRAIT, EWDPropriete.PROP_EPAISSEUR,
		EWDPropriete.PROP_GEODESIQUE, EWDPropriete.PROP_TRAIT};

	public static final ObjetSupplier<WDCartePolygone> CREATOR = new PolygoneAllocator();

	GeoPositionList positions;

	@Override
	protected void init()
	{
		super.init();
		positions = new GeoPositionList(null);
	}

	@Override
	protected int getTypeCode()
	{
		return 2083;
	}

	@Override
	public String getNomType()
	{
		return "cartePolygone";
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPRIETES;
	}

	final StrokeStyle getStrokeStyle()
	{
		return getStyle();
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_POINT)
		{
			return positions;
		}
		return super.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		if (propriete == EWDPropriete.PROP_POINT)
		{
			positions.setValeur(valeur);
		}
		else
		{
			super.setProp(propriete, valeur);
		}
	}

	@Override
	protected <T extends AbstractCarteElement> void copyFrom(T autre)
	{
		super.copyFrom(autre);
		WDCartePolygone objet = autre.checkType(WDCartePolygone.class);
		if (objet != null)
		{
			positions = (GeoPositionList) objet.positions.getClone();
		}
	}

	@Override
	public WDObjet getClone()
	{
		WDCartePolygone clone = new WDCartePolygone();
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public MapObjectBase createShape(WDChampCarteV2 champCarte)
	{
		return new PolygonOverlay(champCarte.getMap(), this);
	}
}
