/*
 * Wraps a call of the control's PCode event 0x10201 as a Runnable.
 */
package fr.pcsoft.wdjava.ui.champs;

class ChampPCodeTaskA implements Runnable {
  final Champ2 champ;

  ChampPCodeTaskA(Champ2 champ) {
    this.champ = champ;
  }

  @Override
  public void run() {
    champ.appelPCode(0x10201);
  }
}
