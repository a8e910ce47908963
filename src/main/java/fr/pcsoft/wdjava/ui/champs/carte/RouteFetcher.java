/*
 * Receives the outcome of an asynchronous route fetch and hands it back to the load task that
 * started it.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

class RouteFetcher extends AsyncWorker {
        
    private final RouteLoadTask loadTask;
        
    RouteFetcher(RouteLoadTask lt) {
        super();
        loadTask = lt;
    }
        
    @Override
    protected void onPostExecute(RouteResult result) {
        // The result or the error is stored on the task before finish() is called.
        if( result.isSuccess() ) {
            RouteLoadTask.deliverResult(loadTask, result);
        } else {
            RouteLoadTask.deliverError(loadTask, result.getError());
        }
        loadTask.finish();
    }
}
