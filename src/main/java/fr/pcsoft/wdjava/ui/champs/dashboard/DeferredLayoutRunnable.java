/*
 * Places a widget cell into the grid later, through placeView, so that automatic placement waits
 * until the grid has been laid out.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

class DeferredLayoutRunnable implements Runnable {

	final DashboardLayout layout;
	final WidgetCell2 widgetView;
	
	@Override
	public void run() {
		// release sets grid to null, so a post that runs after release does nothing.
		if(layout.grid != null) {
			layout.grid.placeView(widgetView, false, null);
		}
	}

	DeferredLayoutRunnable(DashboardLayout layout, WidgetCell2 widgetView) {
		super();
		this.layout = layout;
		this.widgetView = widgetView;
	}

}
