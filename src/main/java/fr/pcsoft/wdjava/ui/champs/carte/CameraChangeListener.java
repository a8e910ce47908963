/*
 * Watches camera moves on the map and asks the map field to dispatch a position change only when
 * the camera target really moved.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/*default*/ class CameraChangeListener implements GoogleMap.OnCameraChangeListener {

    private final WDChampCarteV2 carte;

    private LatLng lastPosition;

    CameraChangeListener(WDChampCarteV2 c) {
        carte = c;
        lastPosition = null;
    }

    @Override
    public void onCameraChange(CameraPosition pos) {
        // The first event after construction only records the target. A change that keeps the same
        // target, such as zoom or tilt alone, dispatches nothing.
        if (null != lastPosition && !pos.target.equals(lastPosition)) {
            carte.dispatchChangementPosition();
        }
        lastPosition = pos.target;
    }
}
