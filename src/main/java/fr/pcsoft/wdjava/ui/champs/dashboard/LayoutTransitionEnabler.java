/*
 * A Runnable that switches the CHANGING animation type back on for the grid's current
 * LayoutTransition, through PlatformCompat. It holds only the grid it acts on.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.animation.LayoutTransition;

import fr.pcsoft.wdjava.compat.PlatformCompat;

/**
    * Re-enables the CHANGING transition on the grid.
    */
class LayoutTransitionEnabler implements Runnable {
    @Override
    public void run() {
        PlatformCompat.getInstance().enableTransitionType(grid.getLayoutTransition(),LayoutTransition.CHANGING);
    }

    final DashboardGrid grid;
    LayoutTransitionEnabler( DashboardGrid dashboardGrid ) {
       grid=dashboardGrid;
    }
}
