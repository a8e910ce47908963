/*
 * Deferred refresh of one widget through the main layout, which fires event 198 only when its view
 * is visible.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

class WidgetRefreshRunnable implements Runnable {
	
	final WDChampTDB champ;
	final WidgetItem widget;
	
	WidgetRefreshRunnable(WDChampTDB champ, WidgetItem widget) {
		super();
		this.champ = champ;
		this.widget = widget;
	}

	@Override
	public void run() {
		champ.m_layoutPrincipal.refreshWidget(widget);
	}

}
