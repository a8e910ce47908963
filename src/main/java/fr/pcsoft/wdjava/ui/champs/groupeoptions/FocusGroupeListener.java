/*
 * When a view gains focus but the option group does not accept focus, the FocusManager singleton
 * moves focus to the next component. Losing focus triggers nothing.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.View;
import fr.pcsoft.wdjava.ui.focus.FocusManager;

class FocusGroupeListener implements View.OnFocusChangeListener
{
   final ChampGroupeOptions groupe;

   FocusGroupeListener(ChampGroupeOptions groupeA)
   {
      groupe = groupeA;
   }

   /**
    * {@inheritDoc}
    * 
    * @see View.OnFocusChangeListener#onFocusChange(View, boolean)
    */
   @Override
   public void onFocusChange(View v, boolean hasFocus)
   {
      if (hasFocus && !groupe.accepteFocus())
      {
         FocusManager.getInstance().focusNext();
      }
   }
}
