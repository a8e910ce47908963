package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Classe spécifique pour valoriser une cellule d'une ZR avec un objet WL.
 */
public class ObjectValueItem extends CellColorProvider
{
   private WDObjet value = null;

   /**
    * @param _ctx
    *           le contexte de la ZR
    * @param _rowdata
    *           la ligne de données
    * @param _value
    *           l'objet à mettre en valeur mémorisée
    */
   public ObjectValueItem(final WDAbstractZoneRepetee _ctx, final WDObjet _rowdata[], final WDObjet _value)
   {
      super(_ctx,_rowdata);
      value = _value;
   }

   @Override
   public WDObjet getValeurMemorisee()
   {
      return value;
   }
}
