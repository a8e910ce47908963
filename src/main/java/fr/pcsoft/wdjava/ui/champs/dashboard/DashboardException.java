/*
 * Checked exception that carries the widget list involved together with its message.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

public final class DashboardException extends Exception {
	
	final WidgetList list;

	public DashboardException(WidgetList list, String message) {
		super(message);
		this.list = list;
	}
}
