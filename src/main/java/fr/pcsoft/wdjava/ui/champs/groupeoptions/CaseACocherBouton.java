/*
 * A CheckBox that hands its touch, key, drawing and check changes to the owning WDCaseACocher and
 * passes itself along. The owner can call back through handleTouch, handleKey, drawOverlay and
 * setInteractive to run the stock CheckBox behaviour. When the view leaves its window, it frees
 * the owner's display resource if the owner's flag asks for that.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

final class CaseACocherBouton extends CheckBox implements ComponentEventHandler
{
   final WDCaseACocher cocher;

   public CaseACocherBouton(WDCaseACocher caseACocher, Context contexte)
   {
      super(contexte);
      cocher = caseACocher;
      setBackgroundDrawable(null);
      setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
   }

   @Override
   public int getCompoundPaddingLeft()
   {
      int padding = super.getCompoundPaddingLeft();
      // Five extra dips of left padding are added only when three things hold: the device is on
      // Jelly Bean or later, the group uses custom option images, and the check mark is not on the
      // right.
      if (DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN) && cocher.champGroupe.isUseCustomImageForOptions()
            && !cocher.champGroupe.isCocheADroite())
         padding += DisplayUtils.FIVE_DIP;
      return padding;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event)
   {
      return cocher.dispatchTouchEventEx(this, event);
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event)
   {
      return cocher.dispatchKeyEventEx(this, event);
   }

   @Override
   public void drawOverlay(Canvas canvas)
   {
      // Calls super.onDraw rather than onDraw, because the overridden onDraw forwards to the
      // owner, so an owner calling drawOverlay from onDrawEx would otherwise loop.
      super.onDraw(canvas);
   }

   @Override
   protected void onDraw(Canvas canvas)
   {
      cocher.onDrawEx(this, canvas);
   }

   @Override
   public void setChecked(boolean coche)
   {
      // The field is assigned only after super() returns, so a call made during construction finds
      // it null and must use the stock setter.
      if (cocher == null)
      {
         // appelé par le constructeur de la vue
         super.setChecked(coche);
         return;
      }
      cocher.setCheckedEx(this, coche);
   }

   @Override
   public void setInteractive(boolean cocheA)
   {
      // Sets the state through the stock setter directly, so setCheckedEx is not called.
      super.setChecked(cocheA);
   }

   @Override
   public boolean handleTouch(MotionEvent event)
   {
      return super.dispatchTouchEvent(event);
   }

   @Override
   public boolean handleKey(KeyEvent event)
   {
      return super.dispatchKeyEvent(event);
   }

   @Override
   protected void onDetachedFromWindow()
   {
      super.onDetachedFromWindow();
      // The resource is freed only when the owner's flag is set and a resource exists.
      if (cocher.libererAuDetachement)
      {
         if (cocher.ressourceAffichage != null)
            cocher.ressourceAffichage.liberer();
      }
   }
}
