package fr.pcsoft.wdjava.ui.cache;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.image.ChampImage;
import fr.pcsoft.wdjava.ui.cache2.ImageLoader;

import java.util.HashMap;

/**
 * <br>Tâche asynchrone de chargement d'une image affectée à un champ image<br>
 * pour un élément du cache<br>
 *
 */
class ItemImageLoadTask extends fr.pcsoft.wdjava.ui.cache2.ImageLoadTask
{
   final CacheItem item;
   final ChampImage champImage;
   final LoadCallback callback;

   @Override
   protected void releaseResources()
   {
      super.releaseResources();
      item.onTaskReleased(this);
   }
   
   @Override
   protected void attachProgress(ProgressBar progressBar)
   {
      // Aucune barre de progression.
   }
   
   @Override
   protected void showProgress(ProgressBar progressBar)
   {
      // Aucune barre de progression.
   }
   
   @Override
   protected void onPostExecute(Drawable result)
   {
      super.onPostExecute(result);
      
      // Mémorisation de l'image chargée puis notification de l'élément prêt
      if(!isCancelled() && !champImage.isReleased())
      {
         if(item.getCache()==null)
         {
            item.setCache(new HashMap<String, Drawable>(2));
         }
         item.getCache().put(((Champ2)champImage).getName(), result);
         item.setLoading(false);
         int pos = item.owner.indexOfItem(item);
         if(pos>=0 && callback!=null)
         {
            callback.onItemReady(pos);
         }
      }    
   }

   /**
    * <br>Construit la tâche de chargement des images
    * @param item élément du cache concerné
    * @param loader chargement de l'image
    * @param champImage champ image cible
    * @param callback notification de fin de chargement
    */
   ItemImageLoadTask(CacheItem item, ImageLoader loader, ChampImage champImage, LoadCallback callback)
   {
      super(loader);
      this.item = item;
      this.champImage = champImage;
      this.callback = callback;
   }
   
}
