/*
 * A Runnable that calls the field's code with the constant 194, passing a WidgetProxy that wraps
 * the field and one widget.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

class PCodeWidgetTask implements Runnable {
    @Override
    public void run() {
        champ.appelPCode(194, new WidgetProxy(champ, widget));
    }

    final WDChampTDB champ;
    final WidgetItem widget;
    PCodeWidgetTask( WDChampTDB champTDB,  WidgetItem widgetItem ) {
        champ=champTDB;
        widget=widgetItem;
    }
}
