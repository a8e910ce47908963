/*
 * Runnable whose run hides the soft keyboard through ViewUtils; it holds the ChampSaisie it was
 * built for.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class ResetRunnable implements Runnable
{
    final ChampSaisie champSaisie;
    
    @Override
    public void run() {
        ViewUtils.hideSoftKeyboard();
    }
    
    ResetRunnable(final ChampSaisie champSaisie) {
        this.champSaisie = champSaisie;
    }
}
