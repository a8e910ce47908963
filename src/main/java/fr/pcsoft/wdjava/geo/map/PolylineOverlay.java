/*
 * Draws a WDCartePolyligne as a Google Maps Polyline and keeps it matched to later versions of the
 * item. The constructor validates the item through MapObjectBase, which requires at least two
 * positions. It then adds the positions in list order, applies visibility, z-order, clickability
 * and the StrokeStyle color, width, pattern and geodesic flag, sets round joints and caps, and
 * tags the line with the item's unique key. update rebuilds the point list and re-applies those
 * properties, removeFromMap deletes the line, and clear drops the item and line references, so
 * removal must come first.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

import java.util.ArrayList;
import java.util.List;

final class PolylineOverlay extends MapObjectBase<WDCartePolyligne> {
	private static final String[] messages =
		new String[]{
			decode(toChars("")),
			decode(toChars(""))
		};
	private Polyline polyline;

	PolylineOverlay(GoogleMap _map, WDCartePolyligne _item) {
		super(_map, _item);

		PolylineOptions options = new PolylineOptions();
		// Points are joined in list order; unlike a polygon, the line stays open between the last
		// and first positions.
		for (WDGeoPosition pos : _item.positions.getList()) {
			options.add(pos.toLatLng());
		}

		options.visible(_item.actif);
		options.zIndex(_item.intValue);
		// The line only reports clicks when the item has a callback.
		options.clickable(_item.callback != null);

		StrokeStyle strokeStyle = _item.getStrokeStyle();
		options.geodesic(strokeStyle.geodesic);
		// A null pattern from buildStrokePattern draws a solid line.
		options.pattern(strokeStyle.buildStrokePattern());
		options.color(strokeStyle.strokeColor);
		options.width(strokeStyle.strokeWidth);

		options.jointType(JointType.ROUND);
		// A single RoundCap instance serves both ends; joints and caps are set only at creation,
		// and update leaves them unchanged.
		RoundCap cap = new RoundCap();
		options.startCap(cap);
		options.endCap(cap);

		polyline = _map.addPolyline(options);
		polyline.setTag(_item.getUniqueKey());
	}

	@Override
	public void update(WDCartePolyligne _item, WDChampCarteV2 _oChampCarte) {
		DebugAsserts.assertNotEqual(_item.getUniqueKey(), polyline.getTag().toString(), messages[1]);

		super.update(_item, _oChampCarte);

		// The list is presized from getNbElementTotal cast to int; a three-position item gives a
		// capacity of 3.
		List<LatLng> points = new ArrayList<LatLng>((int) _item.positions.getNbElementTotal());
		for (WDGeoPosition pos : _item.positions.getList()) {
			points.add(pos.toLatLng());
		}

		// setPoints replaces the whole path, so shortened or reordered position lists are
		// reflected, not only appended points.
		polyline.setPoints(points);
		polyline.setZIndex(_item.intValue);
		polyline.setClickable(_item.callback != null);
		polyline.setVisible(_item.actif);

		StrokeStyle strokeStyle = _item.getStrokeStyle();
		polyline.setGeodesic(strokeStyle.geodesic);
		polyline.setColor(strokeStyle.strokeColor);
		polyline.setWidth(strokeStyle.strokeWidth);
		// The pattern is rebuilt on every update from the current StrokeStyle.
		polyline.setPattern(strokeStyle.buildStrokePattern());
	}

	@Override
	public void clear() {
		super.clear();
		this.polyline = null;
	}

	/**
	 * Transforms the characters in place, choosing each character's XOR key by its position modulo
	 * 5, then interns the result; it fills the message table when the class loads.
	 */
	private static String decode(char[] array) {
		final int length = array.length;
		for( int i = 0; length>i; i++ ) {
			switch( i%5 ) {
				case 0: array[i]^=  120;continue;
				case 1: array[i]^=  116;continue;
				case 2: array[i]^=  80;continue;
				case 3: array[i]^=  88;continue;
				default:array[i]^=  89;
			}
		}
		return new String(array).intern();
	}
	private static char[] toChars(String string) {
		char[] ret = string.toCharArray();
		if( ret.length == 1 ) {
			ret[0]^=  89;
		}
		return ret;
	}
	@Override
	public void validate(WDCartePolyligne _item) {
		// A line needs at least two points: null positions, or a count of 0 or 1, reports the
		// message at index 0. One position is rejected, while two pass.
		if( _item.positions == null || _item.positions.getNbElementTotal() < 2) {
			WDErreurManager.signalError(Messages.getMessage(messages[0]));
		}
	}

	@Override
	public void removeFromMap(WDChampCarteV2 _oChampCarte) {
		// Needs the polyline reference that clear sets to null.
		polyline.remove();
	}
}
