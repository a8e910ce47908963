/*
 * Raises focus events on the owning option group when one of its views gains or loses focus. On
 * loss, every option button is checked, and only if none still holds focus and the parent window
 * has finished opening are codes 12 and 16 fired and the loss notified. On gain, and only while
 * the owner's state is 0, the owner is set as the focused field, and codes 11 and 15 fire if
 * owner.hasFocus() is false and the window has finished opening.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.View;
import android.widget.CompoundButton;

import fr.pcsoft.wdjava.ui.ChildNode;
import fr.pcsoft.wdjava.ui.focus.FocusManager;

class FocusChangeHandler implements View.OnFocusChangeListener {
    final ChampGroupeOptions owner;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        boolean hasFocusedOption = false;
        if (!hasFocus) {
            for (int i = 0; i < owner.nbOptions; i++) {
                CompoundButton compOption = owner.options[i].getComposant();
                // findFocus on a plain button returns the button itself when it holds focus, so
                // equality means this option is the focused one.
                if (compOption == compOption.findFocus()) {
                    hasFocusedOption = true;
                    break;
                }
            }

            if (!hasFocusedOption && owner.getFenetreMere() != null && owner.getFenetreMere().getFinOuverture()) {
                owner.appelPCode(12);
                owner.appelPCode(16);
                owner.notifPerteFocus();
            }
        } else if (owner._getEtat() == 0) {
            FocusManager.getInstance().setFocusedChamp(owner);
            if (!owner.hasFocus() && owner.getFenetreMere() != null && owner.getFenetreMere().getFinOuverture()) {
                owner.appelPCode(11);
                owner.appelPCode(15);
                owner.notifPriseFocusOption();
            }
        }
    }

    FocusChangeHandler(ChampGroupeOptions champGroupeOptions) {
        owner = champGroupeOptions;
    }
}
