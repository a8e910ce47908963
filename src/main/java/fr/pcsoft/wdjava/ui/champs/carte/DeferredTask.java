/*
 * Runs a cluster setup's deferred work once, unless the map field has been released by then.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

/*default*/ class DeferredTask implements Runnable {

    /*default*/ final ClusterSetup setup;

    DeferredTask(ClusterSetup s) {
        super();
          setup = s;
    }

    @Override
    public void run() {
        if (setup.carte.isReleased()) {
            return;
        }
         ClusterSetup.executeDeferred(setup);
         // The task reference is cleared only after the work has run.
         ClusterSetup.setDeferredTask(setup, null);
    }

}
