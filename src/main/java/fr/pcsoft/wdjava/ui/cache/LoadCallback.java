package fr.pcsoft.wdjava.ui.cache;

/**
 * <br>Interface de notification
 * indiquant qu'un élément n'est plus en cours de chargement
 * 
 */
public interface LoadCallback
{
   /**
    * Indique que le chargement de l'élément spécifié vient de se terminer<br>
    * @param itemIndex index de l'élément à mettre à jour 
    * 
    */
   public abstract void onItemReady(int itemIndex);
}
