/*
 * Forwards a long press on the map to the map field's generic long-click handler.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/*default*/ class LongClickListener implements GoogleMap.OnMapLongClickListener {
    
    private final WDChampCarteV2 carte;
    
    LongClickListener(WDChampCarteV2 c) {
        carte = c;
    }

    @Override
    public void onMapLongClick(LatLng ll) {
        // The tapped coordinate is ignored; the handler receives the map view.
        carte.onLongClick(carte.mapView);
    }
}
