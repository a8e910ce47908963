package fr.pcsoft.wdjava.ui.champs.table;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Listener d'action de l'éditeur du {@link EditOverlay} (action du clavier virtuel).
 */
class EditorActionHandler implements TextView.OnEditorActionListener {
   final EditOverlay overlay;

   /**
    * Constructeur.
    * @param editOverlay l'EditOverlay propriétaire.
    */
   EditorActionHandler(EditOverlay editOverlay) {
      overlay = editOverlay;
   }

   /**
    * Traite l'action du clavier en validant la saisie.
    */
   @Override
   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      overlay.confirmEdit();

      return false;
   }
}
