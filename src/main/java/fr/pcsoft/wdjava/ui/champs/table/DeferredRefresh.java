/*
 * Runnable that calls the overlay table's p-code with 244, then refreshes its deferred refresh
 * with true.
 */
package fr.pcsoft.wdjava.ui.champs.table;

class DeferredRefresh implements Runnable {

  final EditOverlay overlay;

  @Override
  public void run() {
    overlay.table.appelPCode(244);
    overlay.table.deferredRefresh.refresh(true);
  }

  DeferredRefresh(EditOverlay editOverlay) {
    overlay = editOverlay;
  }
}
