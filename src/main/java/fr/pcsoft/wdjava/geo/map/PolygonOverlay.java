/*
 * Draws a WDCartePolygone as a Google Maps Polygon and keeps it matched to later versions of the
 * item. The constructor validates the item through MapObjectBase, which requires a positions list
 * of at least three elements. It then adds every position as a vertex in list order, applies
 * visibility, z-order, clickability and the item's StrokeStyle with round joints, and tags the
 * polygon with the item's unique key. update rebuilds the whole vertex list and re-applies the
 * same properties, removeFromMap deletes the polygon, and clear drops the item and polygon
 * references, so removal has to come before clear.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

import java.util.ArrayList;
import java.util.List;

final class PolygonOverlay extends MapObjectBase<WDCartePolygone> {
	private static final String[] messages =
		new String[]{
			decode(toChars("")),
			decode(toChars(""))
		};
	private Polygon polygon;

	public PolygonOverlay(GoogleMap _map, WDCartePolygone _item) {
		super(_map, _item);

		PolygonOptions options = new PolygonOptions();
		// Vertices are added in list order, and the Maps API closes the ring itself, so the last
		// position need not repeat the first.
		for (WDGeoPosition pos : _item.positions.getList()) {
			options.add(pos.toLatLng());
		}

		options.visible(_item.actif);
		options.zIndex(_item.intValue);
		// The polygon only reports clicks when the item has a callback.
		options.clickable(_item.callback != null);

		StrokeStyle strokeStyle = _item.getStrokeStyle();
		options.geodesic(strokeStyle.geodesic);
		options.fillColor(strokeStyle.fillColor);
		options.strokePattern(strokeStyle.buildStrokePattern());
		options.strokeColor(strokeStyle.strokeColor);
		options.strokeWidth(strokeStyle.strokeWidth);
		
		// The joint type is set only here; update never changes it.
		options.strokeJointType(JointType.ROUND);

		polygon = _map.addPolygon(options);
		polygon.setTag(_item.getUniqueKey());
	}

	@Override
	public void update(WDCartePolygone _item, WDChampCarteV2 _oChampCarte) {
		DebugAsserts.assertNotEqual(_item.getUniqueKey(), polygon.getTag().toString(), messages[1]);
		super.update(_item, _oChampCarte);

		// The list is presized from getNbElementTotal cast to int; a five-position item gives a
		// capacity of 5.
		List<LatLng> points = new ArrayList<LatLng>((int) _item.positions.getNbElementTotal());
		for (WDGeoPosition pos : _item.positions.getList()) {
			points.add(pos.toLatLng());
		}

		// setPoints replaces the whole outline, so removed or reordered positions show up, not
		// only added ones.
		polygon.setPoints(points);
		polygon.setClickable(_item.callback != null);
		polygon.setVisible(_item.actif);
		polygon.setZIndex(_item.intValue);

		StrokeStyle strokeStyle = _item.getStrokeStyle();
		polygon.setGeodesic(strokeStyle.geodesic);
		polygon.setFillColor(strokeStyle.fillColor);
		polygon.setStrokeColor(strokeStyle.strokeColor);
		polygon.setStrokeWidth(strokeStyle.strokeWidth);
		// The pattern is rebuilt on every update; a null result draws a solid outline.
		polygon.setStrokePattern(strokeStyle.buildStrokePattern());
	}

	@Override
	public void removeFromMap(WDChampCarteV2 _oChampCarte) {
		polygon.remove();
	}

	/**
	 * Transforms the characters in place, choosing each character's XOR key by its position modulo
	 * 5, then interns the result; it fills the message table when the class loads.
	 */
	private static String decode(char[] array) {
		final int length = array.length;
		for( int i = 0; length>i; i++ ) {
			switch( i%5 ) {
				case 0: array[i]^=  113;continue;
				case 1: array[i]^=  11;continue;
				case 2: array[i]^=  24;continue;
				case 3: array[i]^=  8;continue;
				default:array[i]^=  4;
			}
		}
		return new String(array).intern();
	}
	private static char[] toChars(String string) {
		char[] ret = string.toCharArray();
		if( ret.length == 1 ) {
			ret[0]^=  4;
		}
		return ret;
	}
	@Override
	public void validate(WDCartePolygone _item) {
		// A polygon needs at least three vertices: null positions, or a count of 0, 1 or 2,
		// reports the message at index 0. Two positions are rejected, while three pass.
		if( _item.positions == null || _item.positions.getNbElementTotal() < 3) {
			WDErreurManager.signalError(Messages.getMessage(messages[0]));
		}
	}

	@Override
	public void clear() {
		super.clear();
		// After this, removeFromMap has no polygon to remove, so callers remove first and clear
		// afterwards.
		polygon = null;
	}
}
