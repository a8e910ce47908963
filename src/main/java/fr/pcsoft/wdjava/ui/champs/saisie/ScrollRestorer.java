/*
 * Runnable that puts back the parent's do-not-scroll-on-focus setting to oldValue, the value
 * captured when it was created, through setParentDoNotScrollOnFocusGained.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

class ScrollRestorer implements Runnable
{
    final ChampSaisie champSaisie;
    final boolean oldValue;
    
    @Override
    public void run() {
        this.champSaisie.setParentDoNotScrollOnFocusGained(this.oldValue);
    }
    
    ScrollRestorer(final ChampSaisie champSaisie, final boolean oldValue) {
        this.champSaisie = champSaisie;
        this.oldValue = oldValue;
    }
}
