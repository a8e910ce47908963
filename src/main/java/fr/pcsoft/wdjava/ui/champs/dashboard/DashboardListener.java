/*
 * Callbacks for widget removal, show or hide, moves and general layout changes; DashboardLayout
 * implements all four.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

public interface DashboardListener {
	
	void onWidgetRemoved(WidgetItem widget);
	
	void onWidgetDisplayChanged(WidgetItem widget, boolean isShown);
	
	void onWidgetMoved(WidgetItem widget);
	
	void onLayoutChanged();

}
