/*
 * Animates the rating from a start total to a target total by linear interpolation, writing each
 * step into the field's note model. A run starts from the previous target when one is set,
 * otherwise from the committed total. It aims at the model's modified total, rounded to the saved
 * precision mode. reset restores that mode and pushes the target to the view.
 */
package fr.pcsoft.wdjava.ui.champs.rating;

import fr.pcsoft.wdjava.ui.animation.TimedInterpolator;

final class RatingAnimator extends TimedInterpolator
{
   final WDChampRating champ;
   
   private float startValue = 0;
   private float targetValue = -1;
   // 0: whole notes, 1: half notes, 2: continuous
   private int mode = 0;
   
   public RatingAnimator(WDChampRating _champ) 
   {
      super();
      champ = _champ;
   }
   
   @Override
   protected void onStart()
   {
      super.onStart();

      mode = champ.flags & 3;
      // The mode bits become 2 (continuous) for the run; reset puts the saved mode back.
      champ.flags = (champ.flags & ~3) | 2;
      
      startValue = targetValue == -1 ? champ.ratingModel.getSum(false) : targetValue;
      setQuantizedTarget(champ.ratingModel.getSum(true));
   }

   @Override
   protected boolean onInterpolate(float _step)
   {
      float v = (targetValue * _step) + (startValue * (1 - _step));
      
      champ.ratingModel.applyValue(v, true);
      
      return true;
   }

   /**
    * Rounds up to the saved mode's step: 2.3 gives 3 in mode 0 and 2.5 in mode 1, and stays 2.3 in
    * mode 2.
    */
   public final void setQuantizedTarget(float _quantizedTarget)
   {
      switch (mode)
      {
         case 0:
         {
            targetValue = (float) Math.ceil(_quantizedTarget);
            break;
         }
         case 1:
         {
            targetValue = (float) (Math.ceil(_quantizedTarget * 2f) / 2d);
            break;
         }
         case 2:
         {
            targetValue = _quantizedTarget;
            break;
         }
      }
   }
   
   @Override
   protected void reset()
   {
      super.reset();     

      champ.flags = (champ.flags & ~3) | mode;
      champ.ratingView.applyValue(targetValue);
   }

   public final void reset2()
   {
      if (isRunning())
      {
         stop();
      }
      startValue = 0f;
      targetValue = -1;
   }
}
