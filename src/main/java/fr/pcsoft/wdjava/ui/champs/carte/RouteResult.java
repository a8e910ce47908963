/*
 * Route points in order, together with the exception that ended the fetch, if any.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;

class RouteResult extends LinkedList<LatLng> {

    private Exception error;

    RouteResult() {
        super();
        error = null;
    }

    public final Exception getError() { return error; }

    public final void setError(Exception aException) {
        error = aException;
    }

    /**
     * Success means only that no error was set; an empty list with no error counts as success.
     */
    public final boolean isSuccess() {
        return null == error;
    }
}
