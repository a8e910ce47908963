package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class ResetRunnable implements Runnable
{
    final ChampSaisie this$0;
    
    @Override
    public void run() {
        ViewUtils.hideSoftKeyboard();
    }
    
    ResetRunnable(final ChampSaisie this$0) {
        this.this$0 = this$0;
    }
}
