/*
 * Provides the polygon form of a positions element: its positions live in a GeoPositionList,
 * getTypeCode reports 2083, getClone copies through copyFrom, and createShape gives a
 * PolygonOverlay on the field's map. A polygon and a polyline differ only in list type, type code
 * and overlay.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

/**
 * Type cartePolygone : un polygone tracé sur un champ Carte par la suite de ses positions (..Point), avec son style de trait.
 */
public class WDCartePolygone extends PositionsCarteElement<GeoPositionList>
{
	public static final ObjetSupplier<WDCartePolygone> CREATOR = new PolygoneAllocator();

	@Override
	protected GeoPositionList creerPositions()
	{
		return new GeoPositionList(null);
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
