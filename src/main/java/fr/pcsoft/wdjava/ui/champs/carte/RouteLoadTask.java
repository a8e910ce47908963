/*
 * Asynchronous operation that fetches a route from a built URL. The work step starts a
 * RouteFetcher, which later stores the points or the exception back on this task through the
 * static helpers.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

class RouteLoadTask extends AsyncOperation {
        
    private final WDChampCarteV2 carte;
        
    private final StringBuilder url;
        
    private final RouteBuilder routeBuilder;
        
    RouteLoadTask(WDChampCarteV2 c, StringBuilder u, RouteBuilder b) {
        super();
        carte = c;
        url = u;
        routeBuilder = b;
    }
        
    @Override
    protected void doWork() {
        // The URL builder is read only now, so changes made to it before doWork are included.
        new RouteFetcher(this)
            .fetch(url.toString(), routeBuilder);
    }

    // Accès aux méthodes protégées depuis RouteFetcher
    static void deliverResult(RouteLoadTask task, Object result) {
        task.storeResult(result);
    }

    static void deliverError(RouteLoadTask task, Exception e) {
        task.storeException(e);
    }
}
