/*
 * Map view that reports every touch to its map field and creates itself lazily when attached to a
 * window.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

/*default*/ class TouchMapView extends MapView {
    
    private final WDChampCarteV2 carte;
        
    TouchMapView(WDChampCarteV2 c, Context context, GoogleMapOptions options) {
        super(context, options);
        carte = c;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event goes to the map first, and then to the field whether or not the map consumed
        // it. The map's own result is returned.
        boolean r = super.dispatchTouchEvent(ev);
        carte.onTouch(carte.mapView, ev);
        return r;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recrée la vue carte lors du rattachement si elle ne l'a pas encore été.
        if( null != carte.mapHost && null != carte.mapView && null == carte.pendingState && !carte.mapViewCreated ) {
            carte.mapView.onCreate(null);
            carte.mapViewCreated = true;
        }
    }
}
