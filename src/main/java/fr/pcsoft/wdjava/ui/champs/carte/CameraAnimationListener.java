/*
 * Keeps the map field's camera-animation flag in step with Google Maps animation callbacks, then
 * tells an optional script callback how the animation ended.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import com.google.android.gms.maps.GoogleMap;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;

class CameraAnimationListener implements GoogleMap.CancelableCallback {
        
    private final WDChampCarteV2 carte;
        
    private final WDCallback callback;
        
    CameraAnimationListener(WDChampCarteV2 c, WDCallback aCallback) {
        carte = c;
        callback = aCallback;
    }
    
    @Override
    public void onCancel() {
        // The flag is cleared before the callback runs, so the callback already sees the map as
        // idle; a cancelled animation passes false, a finished one passes true.
        carte.cameraAnimating = false;
        if( null != callback ) {
            callback.execute(new WDObjet[]{new WDBooleen(false)});
        }
    }
    
    @Override
    public void onFinish() {
        carte.cameraAnimating = false;
        if( null != callback ) {
            callback.execute(new WDObjet[]{new WDBooleen(true)});
        }
    }
}
