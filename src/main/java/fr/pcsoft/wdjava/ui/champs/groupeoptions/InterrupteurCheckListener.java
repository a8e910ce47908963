/*
 * On each check change, unless the switch's updating flag is set, it runs the switch's
 * modification handling, calls appelPCode_TLM with 17 and 3, and calls appelPCode(17) on any
 * associated field.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.widget.CompoundButton;
import fr.pcsoft.wdjava.ui.UIComponent;

class InterrupteurCheckListener implements CompoundButton.OnCheckedChangeListener
{
   final WDInterrupteur interrupteur;

   InterrupteurCheckListener(WDInterrupteur interrupteurA)
   {
      interrupteur = interrupteurA;
   }

   /**
    * {@inheritDoc}
    * 
    * @see CompoundButton.OnCheckedChangeListener#onCheckedChanged(CompoundButton, boolean)
    */
   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
   {
      if (!interrupteur.updating)
      {
         interrupteur.onModifChamp();
         interrupteur.appelPCode_TLM(17, 3);
         if (interrupteur.champAssocie != null)
            ((UIComponent) interrupteur.champAssocie).appelPCode(17);
      }
      // Revalidation sits outside the guard, so the input validator is rechecked even while
      // updating is set.
      interrupteur.getInputValidator().revalidate();
   }
}
