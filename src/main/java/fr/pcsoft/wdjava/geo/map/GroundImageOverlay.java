/*
 * Places a bitmap on a Google Map as a GroundOverlay built from a WDCarteImage, and keeps it in
 * step with later versions of that item. The constructor validates and stores the item through
 * MapObjectBase, then derives position, size, image, bearing, anchor and transparency, adds the
 * overlay and tags it with the item's unique key. update re-applies these values through setters,
 * removeFromMap deletes the overlay, and clear drops the item and overlay references. The anchor
 * is set only at creation, so a changed anchor in a later item does not move the image.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

final class GroundImageOverlay extends MapObjectBase<WDCarteImage> {
	private static final String[] messages =
		new String[]{
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
		};
	private GroundOverlay overlay;

	GroundImageOverlay(GoogleMap _map, WDCarteImage _item) {
		super(_map, _item);
		
		GroundOverlayOptions options = new GroundOverlayOptions();
		// A height of 0 selects the width-only form, where the Maps API derives the height from
		// the bitmap's proportions: a width of 100 m on a 200×100 px image gives a height of 50 m.
		if (_item.height == 0) {
			options.position(_item.getCenter().toLatLng(), _item.width);
		} else {
			options.position(_item.getCenter().toLatLng(), _item.width, _item.height);
		}

		options.visible(_item.actif);
		options.zIndex(_item.intValue);
		// The overlay only reports clicks when the item has a callback.
		options.clickable(_item.callback != null);

		options.image(BitmapDescriptorFactory.fromBitmap(_item.bitmap));

		options.bearing(_item.bearing);
		// The anchor code goes through the shared ratio helpers, with the horizontal value from
		// getGapRatio and the vertical value from getDashRatio. Anchor 1 gives (0.5, 0), the top
		// middle; 2 gives (0.5, 0.5), the center; 3 gives (1, 0.5), the right middle; 4 gives (0,
		// 0.5), the left middle; any other code, such as 0, gives (0.5, 1), the bottom middle.
		options.anchor(getGapRatio(_item.anchor), getDashRatio(_item.anchor));
		// Opacity is read as a percentage and turned into the API's transparency: opacity 100
		// gives 0 (opaque), and 25 gives 0.75.
		options.transparency(1f - (_item.opacity / 100f));

		overlay = _map.addGroundOverlay(options);
		overlay.setTag(_item.getUniqueKey());
	}

	@Override
	public void update(WDCarteImage _item, WDChampCarteV2 _oChampCarte) {
		DebugAsserts.assertNotEqual(_item.getUniqueKey(), overlay.getTag().toString(), messages[0]);
		super.update(_item, _oChampCarte);
		overlay.setPosition(_item.getCenter().toLatLng());
		// Follows the same width-only rule as the constructor when the height is 0.
		if (_item.height == 0) {
			overlay.setDimensions(_item.width);
		} else {
			overlay.setDimensions(_item.width, _item.height);
		}
		overlay.setClickable(_item.callback != null);
		overlay.setVisible(_item.actif);

		// A new BitmapDescriptor is created from the item's bitmap on every update, whether or not
		// the bitmap changed.
		overlay.setImage(BitmapDescriptorFactory.fromBitmap(_item.bitmap));

		overlay.setZIndex(_item.intValue);
		overlay.setBearing(_item.bearing);

		overlay.setTransparency(1f - (_item.opacity / 100f));
	}

	@Override
	public void clear() {
		super.clear();
		this.overlay = null;
	}

	/**
	 * Transforms the characters in place, choosing each character's XOR key by its position modulo
	 * 5, then interns the result; it fills the message table when the class loads.
	 */
	private static String decode(char[] array) {
		final int length = array.length;
		for( int i = 0; length>i; i++ ) {
			switch( i%5 ) {
				case 0: array[i]^=  103;continue;
				case 1: array[i]^=  118;continue;
				case 2: array[i]^=  120;continue;
				case 3: array[i]^=  79;continue;
				default:array[i]^=  57;
			}
		}
		return new String(array).intern();
	}
	private static char[] toChars(String string) {
		char[] ret = string.toCharArray();
		if( ret.length == 1 ) {
			ret[0]^=  57;
		}
		return ret;
	}
	@Override
	public void validate(WDCarteImage _item) {
		// The two checks are independent: a zero width reports the message at index 2, and a null
		// bitmap reports the one at index 1.
		if( _item.width == 0 ) {
			WDErreurManager.signalError(Messages.getMessage(messages[2]));
		}
		if( _item.bitmap == null ) {
			WDErreurManager.signalError(Messages.getMessage(messages[1]));
		}
	}

	@Override
	public void removeFromMap(WDChampCarteV2 _oChampCarte) {
		// Needs the overlay reference, so it must run before clear.
		overlay.remove();
	}
}
