/*
 * Deferred call of the field's event 196, passing a new WidgetProxy built around the given widget.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

class WidgetPCode196Runnable implements Runnable {
	
	final WDChampTDB champ;
	final WidgetItem widget;
	
	WidgetPCode196Runnable(WDChampTDB champ, WidgetItem widget) {
		super();
		this.champ = champ;
		this.widget = widget;
	}

	@Override
	public void run() {
		champ.appelPCode(196,new WidgetProxy(champ, widget));
	}

}
