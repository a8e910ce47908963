/*
 * Sends every key event a view receives to the option group's onKey and returns its result, which
 * tells the view whether the key was consumed.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.KeyEvent;
import android.view.View;

class ClavierGroupeListener implements View.OnKeyListener
{
   final ChampGroupeOptions groupe;

   ClavierGroupeListener(ChampGroupeOptions groupeA)
   {
      groupe = groupeA;
   }

   /**
    * {@inheritDoc}
    * 
    * @see View.OnKeyListener#onKey(View, int, KeyEvent)
    */
   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event)
   {
      return groupe.onKey(v, keyCode, event);
   }
}
