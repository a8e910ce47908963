package fr.pcsoft.wdjava.ui.champs;

class ChampPCodeTaskB implements Runnable {
  final Champ2 champ;

  ChampPCodeTaskB(Champ2 champ) {
    this.champ = champ;
  }

  /**
   * Runs the PCode event 0x10202 of the control.
   */
  @Override
  public void run() {
    champ.appelPCode((int) 0x10202);
  }
}
