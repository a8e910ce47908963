/*
 * Draws one route as a geodesic polyline on a Google map, with a random identifier that is cleared
 * on removal.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.UUID;

public class RoutePolyline {

    private Polyline polyline = null;

    private String uuid = UUID.randomUUID().toString();

    RoutePolyline(List<LatLng> route, GoogleMap map, int color, int opacity, int width) {
        super();

        // -1 is the marker for the default color, opacity or width.
        if (color == -1) {
            color = DEFAULT_COLOR;
        }

        if (opacity == -1) {
            opacity = DEFAULT_OPACITY;
        }
        opacity = Math.max(0, Math.min(100, opacity));

        // Opacity is a percentage scaled to 0–255. For example, 60 gives 153 (0x99). A 0x8787FF
        // color then becomes 0x998787FF.
        final int alpha = (int) (opacity * 2.55);
        // At full opacity (alpha 255) the color, including its own alpha byte, is kept as given;
        // otherwise only the RGB bits are kept under the new alpha.
        if (alpha < 255) {
            color = (color & 0x0000ff) | (color & 0x00ff00) | (color & 0xff0000) | (alpha << 24);
        }

        if (width == -1) {
            width = DEFAULT_WIDTH;
        }
        // The width is at least 1.
        width = Math.max(1, width);

        final PolylineOptions options = new PolylineOptions()
                .addAll(route)
                .color(color)
                .geodesic(true)
                .width(width);

        // With no map the options are built but nothing is drawn, and removePolyline only clears
        // the identifier.
        if (null != map) {
            polyline = map.addPolyline(options);
        }
    }

    public void removePolyline() {
        // A null identifier after removal marks the route as removed for callers of getUuid.
        uuid = null;
        if (null != polyline) {
            polyline.remove();
            polyline = null;
        }
    }

    public String getUuid() {
        return uuid;
    }

    private static final int DEFAULT_OPACITY = 60;
    private static final int DEFAULT_WIDTH = 8;
    private static final int DEFAULT_COLOR = Color.rgb(135, 135, 255);
}
