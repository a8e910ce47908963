/*
 * Builds a new LayoutTransition and installs it on the layout's grid. Existing children animate
 * when their bounds change, but views that appear or disappear do so without animation. Each type
 * is toggled through PlatformCompat.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.animation.LayoutTransition;

import fr.pcsoft.wdjava.compat.PlatformCompat;

/**
    * Installs on the grid a layout transition with CHANGING enabled and
    * APPEARING/DISAPPEARING disabled.
    */
class LayoutTransitionSetup implements Runnable {
    @Override
    public void run() {
        LayoutTransition lt = new LayoutTransition();

        PlatformCompat pc=PlatformCompat.getInstance();

        pc.enableTransitionType(lt, LayoutTransition.CHANGING);

        pc.disableTransitionType(lt, LayoutTransition.APPEARING);
        pc.disableTransitionType(lt, LayoutTransition.DISAPPEARING);
        // The transition is attached only after all three types are configured.
        layout.grid.setLayoutTransition(lt);
    }

    final DashboardLayout layout;
    LayoutTransitionSetup( DashboardLayout dashboardLayout ) {
        this.layout=dashboardLayout;
    }
}
