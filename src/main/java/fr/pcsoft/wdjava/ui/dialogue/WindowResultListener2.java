/*
 * Listens to a window shown as a message box. When the window closes, it closes the blank activity
 * hosting it, reports the result through the optional callback, and then unregisters itself.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener;

class WindowResultListener2 implements WindowListener {
    private final WDCallback callback;
    private final int messageType;
    final WDMsgBoxManagerImpl owner;

    WindowResultListener2(WDMsgBoxManagerImpl manager, WDCallback callback, int messageType) {
        this.owner = manager;
        this.callback = callback;
        this.messageType = messageType;
    }

    @Override
    public void onWindowOpened(WDFenetreStatus window) {
    }

    @Override
    public void onWindowClosed(WDFenetreStatus window) {
        // Requires the window to be a WDFenetre, or the cast throws ClassCastException.
        this.owner.closeBlankActivity(((WDFenetre) window).getActivite());
        if (this.callback != null) {
            int result;
            // For message types 2, 3 and 5 the window's return value is mapped: 1 and 6 give 1, 2
            // and 7 give 0, and anything else gives 2. For example, a returned 3 reaches the
            // callback as 2. Other types call the callback with no arguments.
            if (this.messageType == 2 || this.messageType == 3 || this.messageType == 5) {
                result = window.getValeurRenvoyee().getInt();
                result = result == 1 ? 1 : (result == 2 ? 0 : (result == 7 ? 0 : (result == 6 ? 1 : 2)));
                this.callback.execute(new WDObjet[]{new WDEntier4(result)});
            } else {
                this.callback.execute();
            }
        }

        // Removal happens even without a callback, so the listener acts on only one close.
        window.supprimerEcouteurFenetre(this);
    }

    @Override
    public void onWindowActivated(WDFenetreStatus window) {
    }
}
