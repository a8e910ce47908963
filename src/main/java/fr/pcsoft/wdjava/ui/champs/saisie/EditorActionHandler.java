package fr.pcsoft.wdjava.ui.champs.saisie;

import android.view.KeyEvent;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;

class EditorActionHandler implements TextView.OnEditorActionListener
{
    final ChampSaisie champSaisie;
    final int nAction;
    
    @Override
    public boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        boolean b = true;
        if (keyEvent != null) {
            b = (keyEvent.getAction() == 1);
        }
        if (b) {
            if (keyEvent != null) {
                ThreadUtils.post(new PCodeRunnable(this));
                return false;
            }
            final WDObjet appelPCode = this.champSaisie.appelPCode(1139);
            // The event code may cancel the default action by returning false
            final boolean continuer = appelPCode == null || appelPCode.isVoid() || appelPCode.getBoolean();
            if ((this.nAction == 4 || this.nAction == 9 || this.nAction == 0) && continuer) {
                if (!this.champSaisie.isTagInputEnabled() || StringUtils.isNullOrEmpty(this.champSaisie.editText.getText().toString())) {
                    return false;
                }
                this.champSaisie.commitTag();
                return true;
            }
        }
        return this.nAction != 0;
    }
    
    EditorActionHandler(final ChampSaisie champSaisie, final int nAction) {
        this.champSaisie = champSaisie;
        this.nAction = nAction;
    }
}
