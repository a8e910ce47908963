/*
 * The switch's container view paints the switch's inner frame path when the container has no
 * background drawable, then draws its children.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.champs.ChampContainer3;

class InterrupteurFond extends ChampContainer3
{
   final WDInterrupteur interrupteur;

   InterrupteurFond(WDInterrupteur interrupteurA, Context contexte)
   {
      super(contexte);
      interrupteur = interrupteurA;
   }

   @Override
   protected void dispatchDraw(Canvas canvas)
   {
      if (getBackground() == null && interrupteur.cadreInterne != null)
      {
         // The frame is drawn before super.dispatchDraw, so the children are painted over it.
         interrupteur.cadreInterne.drawInViewWithPath(canvas, this, null);
      }
      super.dispatchDraw(canvas);
   }
}
