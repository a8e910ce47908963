/*
 * Keeps one Google Maps Marker in step with a WDMarqueur. fillOptions sets the options used to
 * create the marker, setMarker then stores the created Marker and tags it, and update copies the
 * same item values onto it. Both paths use the same alignment-to-anchor mapping, so a marker looks
 * the same whether it was just built or later updated. Until a marker is set, and after
 * removeFromMap, update only runs the base update.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

/**
 * Marqueur ({@link WDMarqueur}) affiché sur la carte Google : options du marqueur à sa création, puis mise à jour
 * du marqueur affiché.
 */
final class GoogleMarqueurRenderer extends MapObjectBase<WDMarqueur>
{
	private Marker marker = null;

	GoogleMarqueurRenderer(GoogleMap map, WDMarqueur item, WDChampCarteV2 champCarte)
	{
		super(map, item);
	}

	final void fillOptions(MarkerOptions options, WDChampCarteV2 champCarte)
	{
		options.position(item.getPosition());
		options.title(item.getTitle());
		options.snippet(item.getSnippet());
		options.draggable(item.isDeplacable());
		options.visible(item.actif);
		// The opacity is divided by 100 to give the marker alpha: an opacity of 50 gives an alpha
		// of 0.5.
		options.alpha(item.getOpacite() / 100f);
		options.zIndex(item.intValue);
		// The anchor is the point of the icon placed on the position, given as fractions of the
		// icon's width and height.
		options.anchor(getAnchorX(item.getAlignement()), getAnchorY(item.getAlignement()));
	}

	final void setMarker(Marker marker)
	{
		this.marker = marker;
		if (marker != null)
		{
			// The tag carries the item's unique key, which links the map Marker back to its item.
			marker.setTag(item.getUniqueKey());
		}
	}

	final Marker getMarker()
	{
		return marker;
	}

	private static float getAnchorX(int alignement)
	{
		// Left puts the icon's left edge on the position and right puts its right edge there; any
		// other alignment centres it horizontally.
		switch (alignement)
		{
			case WDMarqueur.ALIGNEMENT_GAUCHE:
				return 0f;
			case WDMarqueur.ALIGNEMENT_DROITE:
				return 1f;
			default:
				return .5f;
		}
	}

	private static float getAnchorY(int alignement)
	{
		// Top hangs the icon below the position and centre centres it; any other alignment puts
		// the icon's bottom edge on the position.
		switch (alignement)
		{
			case WDMarqueur.ALIGNEMENT_HAUT:
				return 0f;
			case WDMarqueur.ALIGNEMENT_CENTRE:
				return .5f;
			default:
				return 1f;
		}
	}

	@Override
	public void update(WDMarqueur item, WDChampCarteV2 champCarte)
	{
		super.update(item, champCarte);
		if (marker != null)
		{
			marker.setPosition(item.getPosition());
			marker.setTitle(item.getTitle());
			marker.setSnippet(item.getSnippet());
			marker.setDraggable(item.isDeplacable());
			marker.setVisible(item.actif);
			marker.setAlpha(item.getOpacite() / 100f);
			marker.setZIndex(item.intValue);
			marker.setAnchor(getAnchorX(item.getAlignement()), getAnchorY(item.getAlignement()));
		}
	}

	@Override
	public boolean isDraggable()
	{
		return item.isDeplacable();
	}

	@Override
	public void validate(WDMarqueur item)
	{
	}

	@Override
	public void removeFromMap(WDChampCarteV2 champCarte)
	{
		if (marker != null)
		{
			marker.remove();
			// Clearing the reference keeps later update calls away from a removed marker.
			marker = null;
		}
	}
}
