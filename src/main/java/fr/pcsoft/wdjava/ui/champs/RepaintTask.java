/*
 * Repaints the event's field when run, so the repaint can be posted for later.
 */
package fr.pcsoft.wdjava.ui.champs;

class RepaintTask implements Runnable {
    final ChampEvent event;

    RepaintTask(ChampEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        this.event.repeindreChamp();
    }
}
