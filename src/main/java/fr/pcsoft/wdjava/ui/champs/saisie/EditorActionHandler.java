/*
 * Handles IME editor actions for a ChampSaisie. A key-up event posts a PCodeRunnable and leaves
 * the event unconsumed. An action without a key event runs the owner's code 1139 straight away,
 * and its result decides whether a send, 9 or unspecified action commits the typed text as a tag.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;

class EditorActionHandler implements TextView.OnEditorActionListener
{
    final ChampSaisie champSaisie;
    final int nAction;
    
    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean traiter = true;
        if (event != null) {
            // Only key-up is handled; key-down falls through to the final return.
            traiter = (event.getAction() == KeyEvent.ACTION_UP);
        }
        if (traiter) {
            if (event != null) {
                // With a key event, the handling is deferred to a posted runnable, and false
                // leaves the event to the system.
                ThreadUtils.post(new PCodeRunnable(this));
                return false;
            }
            final WDObjet resultat = this.champSaisie.appelPCode(1139);
            // The event code may cancel the default action by returning false
            final boolean continuer = resultat == null || resultat.isVoid() || resultat.getBoolean();
            if ((this.nAction == EditorInfo.IME_ACTION_SEND || this.nAction == 9 || this.nAction == EditorInfo.IME_ACTION_UNSPECIFIED) && continuer) {
                // Without tag input, or with empty text, false lets the system run its default
                // action.
                if (!this.champSaisie.isTagInputEnabled() || StringUtils.isNullOrEmpty(this.champSaisie.editText.getText().toString())) {
                    return false;
                }
                this.champSaisie.commitTag();
                return true;
            }
        }
        // Reached when nothing was handled above: the action counts as consumed unless the
        // configured action is IME_ACTION_UNSPECIFIED.
        return this.nAction != EditorInfo.IME_ACTION_UNSPECIFIED;
    }
    
    EditorActionHandler(final ChampSaisie champSaisie, final int nAction) {
        this.champSaisie = champSaisie;
        this.nAction = nAction;
    }
}
