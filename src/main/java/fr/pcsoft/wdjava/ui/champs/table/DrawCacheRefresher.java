package fr.pcsoft.wdjava.ui.champs.table;

/**
 * Tâche invalidant le cache de dessin de la table puis rafraîchissant les vues de sa liste.
 */
class DrawCacheRefresher implements Runnable {
   final ColumnFilterCell filterCell;

   /**
    * Constructeur
    * @param columnFilterCell champ de filtre propriétaire
    */
   DrawCacheRefresher(ColumnFilterCell columnFilterCell) {
      filterCell = columnFilterCell;
   }

   /*
    * (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   @Override
   public void run() {
      filterCell.table.invalidateDrawCache();
      filterCell.table.listView.invalidateViews();
   }
}
