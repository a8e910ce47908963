/*
 * Resizes the field to fit its content when run, so the resize can be posted for later.
 */
package fr.pcsoft.wdjava.ui.champs;

class SizeToContentTask implements Runnable {
    final Champ2 champ;

    SizeToContentTask(Champ2 champ) {
        this.champ = champ;
    }

    @Override
    public void run() {
        this.champ.wrapSizeToContent();
    }
}
