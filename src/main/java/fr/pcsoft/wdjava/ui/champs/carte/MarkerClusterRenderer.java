/*
 * Customises how clustered markers are drawn on the Google map. Single markers take their options
 * and appearance from the source object the map field keeps for each marker's unique key. Clusters
 * first ask the script for an icon description, built from an array of the cluster's markers. If
 * the script gives one, it is turned into a bitmap icon; if not, the library's default cluster
 * look is used.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.geo.map.MarqueurAllocator;
import fr.pcsoft.wdjava.geo.map.MapObjectBase;
import fr.pcsoft.wdjava.geo.map.WDMarqueur;

/*default*/ class MarkerClusterRenderer extends DefaultClusterRenderer<WDMarqueur> {
    
    private final ClusterSetup setup;
    private final WDChampCarteV2 carte;
    
    MarkerClusterRenderer(ClusterSetup s, Context context, GoogleMap map, ClusterManager manager, WDChampCarteV2 c) {
        super(context, map, manager);
        setup = s;
        carte = c;
    }

    @Override
    protected void onBeforeClusterItemRendered(WDMarqueur mmm, MarkerOptions mo) {
        // If no source is stored for this marker's key, the options are left as the library built
        // them.
        MapObjectBase moSrc = setup.carte.markerSources.get(mmm.getUniqueKey());
        if( null != moSrc ) {
            mmm.applyOptions(moSrc, mo, setup.carte);
        }
    }

    @Override
    protected void onClusterItemRendered(WDMarqueur mmm, Marker mrkr) {
        // The same lookup runs again after rendering, so the created Marker can be updated from
        // its source.
        MapObjectBase moSrc = setup.carte.markerSources.get(mmm.getUniqueKey());
        if( null != moSrc ) {
            mmm.applyMarker(moSrc, mrkr);
        }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<WDMarqueur> cluster, MarkerOptions markerOptions) {
        // A null or void result means the script supplies no custom cluster icon.
        WDObjet anonymousFunction = setup.carte.appelPCode(286, new WDTableauSimple(cluster.getItems(), new MarqueurAllocator()));
        if( null != anonymousFunction && !anonymousFunction.isVoid() ) {
            Bitmap icon = setup.carte.generateMarkerIconBitmap(anonymousFunction);
            // A bitmap that fails to generate gives a null descriptor rather than a fallback to
            // the default rendering.
            markerOptions.icon((null == icon) ? null : BitmapDescriptorFactory.fromBitmap(icon));
        } else {
            super.onBeforeClusterRendered(cluster, markerOptions);
        }
    }

    @Override
    protected void onClusterUpdated(Cluster<WDMarqueur> cluster, Marker marker) {
        // Same logic as onBeforeClusterRendered, applied to an existing cluster marker when its
        // contents change.
        WDObjet anonymousFunction = setup.carte.appelPCode(286, new WDTableauSimple(cluster.getItems(), new MarqueurAllocator()));
        if( null != anonymousFunction && !anonymousFunction.isVoid() ) {
            Bitmap icon = setup.carte.generateMarkerIconBitmap(anonymousFunction);
            marker.setIcon( ( null == icon ) ? null : BitmapDescriptorFactory.fromBitmap(icon) );
        } else {
            super.onClusterUpdated(cluster, marker);
        }
    }
}
