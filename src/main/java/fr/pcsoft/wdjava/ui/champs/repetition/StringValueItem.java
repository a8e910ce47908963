/*
 * A repeated-zone item whose memorised value is a string. The value starts from the binding
 * manager's file attributes when they exist and can be replaced through `setValeurMemorisee`.
 * While it is null, the value is asked from the zone context on each read. The index stays at -1
 * until `setIndex` is called.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hyperfile.FileAttributes;
import fr.pcsoft.wdjava.ui.binding.filter.FilterBindingManager;
import fr.pcsoft.wdjava.ui.champs.IndexedValue;

/**
 * Classe spécifique pour valoriser une cellule d'une ZR avec une chaine.
 */
public class StringValueItem extends CellColorProvider implements IndexedValue
{
   private int index = -1;
   private String g = null;

   @Override
   public void setIndex(final int index)
   {
      this.index = index;
   }

   public StringValueItem(final WDAbstractZoneRepetee _ctx, final WDObjet[] _colors, final FilterBindingManager _bindingManager)
   {
      super(_ctx, _colors);
      final FileAttributes info = _bindingManager.getFileAttributes();
      if (info != null)
      {
         // The file attributes are read through their `WDObjet` string form.
         g = ((WDObjet) info).getString();
      }
   }

   @Override
   public void setValeurMemorisee(final String val)
   {
      g = val;
   }

   /**
    * Renvoie la valeur de l'item
    *
    * @return La valeur
    *
    * @see fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider#getValeurMemorisee()
    */
   @Override
   public WDObjet getValeurMemorisee()
   {
      if (g == null)
      {
         // With no stored string, the value is recomputed from the zone on every call.
         return new WDChaine(zrContext.getValeurItem(this));
      }
      // A new string object is built on each call, so callers never share one instance.
      return WDAllocationFactory.creerChaine(g);
   }

   @Override
   public int getIndex()
   {
      return index;
   }
}
