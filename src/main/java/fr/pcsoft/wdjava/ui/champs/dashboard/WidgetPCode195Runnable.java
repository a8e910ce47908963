/*
 * Deferred call of the field's event 195, passing a new WidgetProxy that wraps the given widget.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

class WidgetPCode195Runnable implements Runnable {
	
	final WDChampTDB champ;
	final WidgetItem widget;

	@Override
	public void run() {
		champ.appelPCode(195,new WidgetProxy(champ, widget));
	}

	WidgetPCode195Runnable(WDChampTDB champ, WidgetItem widget) {
		this.champ = champ;
		this.widget = widget;
	}

}
