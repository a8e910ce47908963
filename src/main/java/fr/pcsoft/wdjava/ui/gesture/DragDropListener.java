package fr.pcsoft.wdjava.ui.gesture;

public interface DragDropListener
{
   /**
    * <br>Notifie le déplacement sur une rangée
    * @param rowIndex index de la rangée concernée
    * @return résultat du traitement
    * 
    */
   public abstract boolean onDrag(int rowIndex);
   
   /**
    * <br>Lâcher sur une rangée
    * @param fromRowIndex index de départ du drag and drop
    * @param toRowIndex index de destination du drag and drop
    * @return résultat du traitement
    * 
    */
   public abstract boolean onDrop(int fromRowIndex, int toRowIndex);
}
