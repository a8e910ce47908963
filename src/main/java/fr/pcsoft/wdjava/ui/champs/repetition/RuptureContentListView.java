package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;

class RuptureContentListView extends ChampListView
{
   final AbstractRuptureLayout layout;

   RuptureContentListView(final AbstractRuptureLayout _layout,final Context _ctx)
   {
      // créée pendant la construction de la rupture, avant que zoneRenderer n'y soit affecté
      super((ZoneRepeteeRenderer) _layout.renderer, _ctx);
      this.layout = _layout;
   }

   @Override
   protected void relayout()
   {
      cloneChamps(layout.rupture.getChampIterator());
   }
}
