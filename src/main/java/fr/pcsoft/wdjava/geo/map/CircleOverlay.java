/*
 * Mirrors one WDCarteCercle onto a Google Maps Circle. The constructor validates and stores the
 * item through MapObjectBase, turns its center, radius, visibility, z-order, clickability and
 * StrokeStyle into CircleOptions, adds the circle and tags it with the item's unique key. update
 * applies the same mapping through setters on the existing Circle, removeFromMap deletes it from
 * the map, and clear drops both the stored item and the Circle reference. removeFromMap
 * dereferences the Circle, so it has to run before clear.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

final class CircleOverlay extends MapObjectBase<WDCarteCercle> {
	private static final String[] messages =
		new String[]{
			decode(toChars("")),
			decode(toChars(""))
		};
	private Circle circle;

	CircleOverlay(GoogleMap _map, WDCarteCercle _item) {
		super(_map, _item);
		CircleOptions options = new CircleOptions();
		options.center(_item.getCenter().toLatLng());
		// Negative radii are clamped to zero: a radius of -10 becomes 0, while 250 stays 250.
		options.radius(Math.max(_item.radius, 0));

		options.visible(_item.actif);
		options.zIndex(_item.intValue);
		// The circle only reports clicks when the item carries a callback.
		options.clickable(_item.callback != null);

		// set stroke style
		StrokeStyle strokeStyle = _item.getStrokeStyle();
		options.fillColor(strokeStyle.fillColor);
		options.strokePattern(strokeStyle.buildStrokePattern());
		options.strokeColor(strokeStyle.strokeColor);
		options.strokeWidth(strokeStyle.strokeWidth);
		
		circle = _map.addCircle(options);
		// The unique key stored as the tag is what update reads back later through getTag.
		circle.setTag(_item.getUniqueKey());
	}

	@Override
	public void update(WDCarteCercle _item, WDChampCarteV2 _oChampCarte) {
		DebugAsserts.assertNotEqual(_item.getUniqueKey(), circle.getTag().toString(), messages[1]);
		// super.update validates the new item and replaces the stored item before any property of
		// the Circle changes.
		super.update(_item, _oChampCarte);
		circle.setCenter(_item.getCenter().toLatLng());
		// Uses the same clamping as the constructor, so an update with a negative radius leaves a
		// zero-radius circle.
		circle.setRadius(Math.max(0, _item.radius));

		circle.setClickable(_item.callback != null);
		circle.setVisible(_item.actif);
		circle.setZIndex(_item.intValue);

		// update stroke style
		StrokeStyle strokeStyle = _item.getStrokeStyle();
		circle.setFillColor(strokeStyle.fillColor);
		circle.setStrokeColor(strokeStyle.strokeColor);
		circle.setStrokeWidth(strokeStyle.strokeWidth);
		// The pattern is rebuilt on every update; a null pattern from buildStrokePattern gives a
		// solid outline in the Maps API.
		circle.setStrokePattern(strokeStyle.buildStrokePattern());
	}

	@Override
	public void clear() {
		super.clear();
		this.circle = null;
	}

	/**
	 * Transforms the characters in place, choosing each character's XOR key by its position modulo
	 * 5, then interns the result; the message table above is filled with it when the class loads.
	 */
	private static String decode(char[] array) {
		final int length = array.length;
		for( int i = 0; length>i; i++ ) {
			switch( i%5 ) {
				case 0: array[i]^=  62;continue;
				case 1: array[i]^=  27;continue;
				case 2: array[i]^=  96;continue;
				case 3: array[i]^=  103;continue;
				default:array[i]^=  5;
			}
		}
		return new String(array).intern();
	}
	/**
	 * A one-character input gets an extra XOR before decode; any other input is passed on as its
	 * plain char array.
	 */
	private static char[] toChars(String string) {
		char[] ret = string.toCharArray();
		if( ret.length == 1 ) {
			ret[0]^=  5;
		}
		return ret;
	}
	@Override
	public void validate(WDCarteCercle _item) {
		// Checks only that positions exists and reports the message at index 0 otherwise; because
		// MapObjectBase calls this from its constructor, it runs before any CircleOptions are
		// built.
		if( _item.positions == null ) {
			WDErreurManager.signalError(Messages.getMessage(messages[0]));
		}
	}

	@Override
	public void removeFromMap(WDChampCarteV2 _oChampCarte) {
		// Needs the Circle reference that clear sets to null.
		circle.remove();
	}
}
