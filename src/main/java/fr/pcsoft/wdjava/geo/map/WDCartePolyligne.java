/*
 * Provides the polyline form of a positions element: its positions live in a GeoPositionBuffer,
 * getTypeCode reports 2084, getClone copies through copyFrom, and createShape gives a
 * PolylineOverlay on the field's map. A polyline and a polygon differ only in list type, type code
 * and overlay.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

/**
 * Type cartePolyligne : un polyligne tracé sur un champ Carte par la suite de ses positions (..Point), avec son style de trait.
 */
public class WDCartePolyligne extends PositionsCarteElement<GeoPositionBuffer>
{
	public static final ObjetSupplier<WDCartePolyligne> CREATOR = new WDCartePolyligneAllocator();

	@Override
	protected GeoPositionBuffer creerPositions()
	{
		return new GeoPositionBuffer(null);
	}

	@Override
	protected int getTypeCode()
	{
		return 2084;
	}

	@Override
	public String getNomType()
	{
		return "cartePolyligne";
	}

	@Override
	public WDObjet getClone()
	{
		WDCartePolyligne clone = new WDCartePolyligne();
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public MapObjectBase createShape(WDChampCarteV2 champCarte)
	{
		return new PolylineOverlay(champCarte.getMap(), this);
	}
}
