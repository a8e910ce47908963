/*
 * Base for map overlays that wrap one AbstractCarteElement. Both the constructor and update run
 * the subclass's validate on the incoming item, then keep the result of its getClone as item. The
 * constructor calls validate before any subclass constructor body runs, so validate
 * implementations can rely only on their argument, not on their own fields.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.GoogleMap;

import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

public abstract class MapObjectBase<T extends AbstractCarteElement> {
	protected T item;

	public MapObjectBase(GoogleMap _map,T _item) {
		validate(_item);
		item = (T)_item.getClone();
	}

	public void init() {
	}
	
	public void update(T _item, WDChampCarteV2 _oChampCarte) {
		validate(_item);
		item = (T)_item.getClone();
	}

	public T getItem() {
		return item;
	}

	public void clear() {
		this.item = null;
	}

	/**
	 * Maps a style code to a ratio between 0 and 1: code 1 gives 0, codes 2 to 4 give 0.5, and any
	 * other code gives 1. GroundImageOverlay uses it as the vertical anchor.
	 */
	protected float getDashRatio(int _style) {
		switch( _style ) {
			case 1:
				return 0;
			case 2:
			case 3:
			case 4:
				return .5f;
		}
		return 1;
	}

	/**
	 * Codes 1 and 2 give 0.5, code 3 gives 1, code 4 gives 0, and any other code gives 0.5.
	 * GroundImageOverlay uses it as the horizontal anchor.
	 */
	protected float getGapRatio(int _style) {
		switch( _style ) {
			case 1:
			case 2:
				return .5f;
			case 3:
				return 1;
			case 4:
				return 0;
		}
		return .5f;
	}

	/**
	 * can be refined by subclass
	 * @return
	 */
	public boolean isDraggable() {
		return false;
	}

	public void onRelease() {		
	}

	/**
	 * validate item parameters
	 * @param _item
	 */
	public abstract void validate(T _item);

	/**
	 * delete object from map
	 */
	public abstract void removeFromMap(WDChampCarteV2 _oChampCarte);
}
