package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.widget.Scroller;

class ZoneScroller extends Scroller
{
   private static final int SCROLL_DURATION = 500;
   final FullScreenPagerView pagerView;

   /**
    * Démarre un scroll du widget, avec une durée fixe en cours de navigation.
    *
    * @param startX           La coordonnée de défilement initiale dans les directions X
    * @param startY           La coordonnée de défilement initiale dans les directions Y
    * @param dx               La distance que défilera le widget dans la direction X
    * @param dy               La distance que défilera le widget dans la direction Y
    */
   @Override public void startScroll(int startX, int startY, int dx, int dy)
   {
      if (pagerView.navigating)
      {
         super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
      }
      else
      {
         super.startScroll(startX, startY, dx, dy);
      }
   }

   ZoneScroller(final FullScreenPagerView _pagerView, final Context _ctx)
   {
      super(_ctx);
      this.pagerView = _pagerView;
   }

   @Override public void startScroll(int startX, int startY, int dx, int dy, int duration)
   {
      super.startScroll(startX, startY, dx, dy, pagerView.navigating ? SCROLL_DURATION : duration);
   }
}
