/*
 * Turns anchoring back on for the field when run, then clears the field's pending anchoring task
 * reference.
 */
package fr.pcsoft.wdjava.ui.champs;

class AnchorResetTask implements Runnable {
    final Champ2 champ;

    @Override
    public void run() {
        this.champ.setAncrageActif(true);
        this.champ.tacheAncrage = null;
    }

    AnchorResetTask(Champ2 champ) {
        this.champ = champ;
    }
}
