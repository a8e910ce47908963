/*
 * Reacts only to the window closing: releases the holder, clears the shared
 * ChampWindowHolder.current reference, then unregisters itself from the window.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener;

class WindowListenerAdapter implements WindowListener {
  final ChampWindowHolder holder;

  @Override
  public void onWindowActivated(WDFenetreStatus status) {
  }

  @Override
  public void onWindowClosed(WDFenetreStatus window) {
    this.holder.release();
    ChampWindowHolder.current = null;
    // Removing itself makes this listener fire once for that window.
    window.supprimerEcouteurFenetre(this);
  }

  @Override
  public void onWindowOpened(WDFenetreStatus winStatus) {
  }

  WindowListenerAdapter(ChampWindowHolder holder) {
    this.holder = holder;
  }
}
