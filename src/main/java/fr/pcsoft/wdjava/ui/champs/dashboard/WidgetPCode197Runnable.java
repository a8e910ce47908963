/*
 * Deferred call of the field's event 197, passing a new WidgetProxy that wraps the given widget.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

class WidgetPCode197Runnable implements Runnable {
	
	final WDChampTDB champ;
	final WidgetItem widget;
	
	@Override
	public void run() { 
		champ.appelPCode(197,new WidgetProxy(champ, widget));
	} 
	
	WidgetPCode197Runnable(WDChampTDB champ, WidgetItem widget) {
		this.champ = champ;
		this.widget = widget;
	}
}
