package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A list view for a repeated zone. Touch events are offered to the zone first. Drawing attaches
 * the list selector to the selected repetition view when the zone has breaks and is not in touch
 * mode, then paints the end decoration before the list content. The maximum scroll amount is
 * unlimited.
 */
class ZoneRepeteeListView extends fr.pcsoft.wdjava.ui.utils.FastScrollListView
{
   final WDZoneRepetee zoneRepetee;

   /*
    * (non-Javadoc)
    * 
    * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
    */
   @Override
   public boolean dispatchTouchEvent(final MotionEvent event)
   {
      // If the zone consumes the event, the list's own touch handling never sees it.
      if (zoneRepetee.handleTouchEvent(event))
      {
         return true;
      }
      return super.dispatchTouchEvent(event);
   }

   /**
    * Surcharge de la méthode {@link fr.pcsoft.wdjava.ui.utils.FastScrollListView#draw(android.graphics.Canvas)}
    * 
    * @see android.view.View#draw(android.graphics.Canvas)
    */
   @Override
   public void draw(final Canvas canvas)
   {
      if (zoneRepetee.isAvecRupture() && !isInTouchMode())
      {
         // The adapter position becomes a child index; with no selection the position is -1, so
         // `pos` is negative and is skipped.
         final int pos = getSelectedItemPosition() - getFirstVisiblePosition();
         if (pos >= 0 && pos < getChildCount())
         {
            // On associe le sélecteur à la vue de la répétition sélectionnée
            final fr.pcsoft.wdjava.ui.champs.repetition.WDAbstractZRRenderer.AbstractRepetitionView currentview = (fr.pcsoft.wdjava.ui.champs.repetition.WDAbstractZRRenderer.AbstractRepetitionView) getChildAt(pos);
            if (currentview != null)
            {
               final Drawable currentSelector = zoneRepetee.listView.getSelector();
               // The selector has to be an `InsetBackgroundDrawable` to follow the repetition
               // view; other selectors are left alone.
               if (currentSelector != null && currentSelector instanceof InsetBackgroundDrawable)
               {
                  ((InsetBackgroundDrawable) currentSelector).setRepetitionView(currentview);
               }
            }
         }
      }
      // The decoration is updated on every draw, even when it is disabled.
      zoneRepetee.endDecoration.update();
      // Dessin de la décoration si le dernier élément est visible ou si aucun élément n'est visible
      if (zoneRepetee.endDecorationEnabled)
      {
         final int pos = zoneRepetee.getLastVisibleElement();
         // The decoration is drawn when the last visible index is the final item, or when the
         // index is negative and no element is visible.
         if (pos >= 0)
         {
            if (pos + 1 >= getCount())
            {
               zoneRepetee.endDecoration.draw(canvas, getWidth(), getHeight());
            }
         }
         else
         {
            zoneRepetee.endDecoration.draw(canvas, getWidth(), getHeight());
         }
      }
      // The decoration is painted before `super.draw`, so the list content appears over it.
      super.draw(canvas);
   }

   ZoneRepeteeListView(final WDZoneRepetee _zrp,final Context _ctx)
   {
      super(_ctx);
      this.zoneRepetee = _zrp;
   }

   @Override
   public int getMaxScrollAmount()
   {
      // `Integer.MAX_VALUE` removes the limit on how far one arrow-key scroll may move.
      return Integer.MAX_VALUE;
   }
}
