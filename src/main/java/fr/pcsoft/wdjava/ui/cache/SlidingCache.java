package fr.pcsoft.wdjava.ui.cache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * <br>
 * Cache glissant des items associés aux rangées comprises entre firstIndex et lastIndex.
 * <p>
 * Les items sortant de l'intervalle sont recyclés au travers de références "mou".
 *
 */
public class SlidingCache
{
   private int firstIndex = -1, lastIndex = -1;
   private ArrayList<CacheItem> items = new ArrayList<CacheItem>(8);
   private LinkedList<SoftReference<CacheItem>> softRefs = new LinkedList<SoftReference<CacheItem>>();   
   CacheItem pending = null;

   private CacheItem obtainItem()
   {
      CacheItem cacheItem = null;
      if (softRefs != null && !softRefs.isEmpty())
      {
         SoftReference<CacheItem> ref = softRefs.poll();
         while (ref != null)
         {
            cacheItem = ref.get();
            if (cacheItem != null)
            {
               break;
            }
            ref = softRefs.poll();
         }
      }
      
      if (cacheItem == null)
      {
         cacheItem = new CacheItem(this);
      }
      return cacheItem;
   }
   
   /**
    * <br>Suppression d'un élément présent dans le cache
    * @param itemIndex index élément à supprimer
    * 
    */
   public final void removeItem(int itemIndex) 
   {
      if(itemIndex > lastIndex)
         return;
      if(itemIndex < firstIndex)
      {
         // l'élément supprimé précède le premier élément du cache, les index sont donc décalés (-1)
         firstIndex--;
         lastIndex--;
      }
      else
      if (items != null)
      {
         // Récupération index item dans le tableau items (reflet du cache)
         int pos = itemIndex - firstIndex;
         if (pos >= 0 && pos < items.size())
         {
            // On retire l'item du cache
            CacheItem item = items.remove(pos);
            if (item != null)
            {
               // Ce dernier est recyclé si possible, sinon libéré
               recycleItem(item);
            }
            lastIndex--;
         }
      }
   }

   public final CacheItem getItem(int itemIndex) 
   {
      int pos = itemIndex - firstIndex;
      if (pos >= 0 && pos < items.size())
      {
         return items.get(pos);
      }
      return null;
   }

   /**
    * <br>Réinitialisation du cache (libération des items contenus dans le cache)
    * 
    */
   public final void reset() 
   {
      lastIndex = firstIndex = -1;
      if (items != null)
      {
         for (CacheItem item : items)
         {
            if (item != null)
            {
               item.release();
            }
         }
         items.clear();
      }
      releaseSoftRefs();
   }

   /**
    * <br>Libération des items référencés par le cache
    * <p>Libération des références "mou"
    * 
    */
   public final void destroy() 
   {
      releaseSoftRefs();
      softRefs = null;
   }


   /**
    * <br>Insertion d'un élément dans le cache à l'index spécifié
    * @param itemIndex index d'un élément à insérer
    * 
    */
   public final void insertAt(int itemIndex)
   {
      if(itemIndex > lastIndex)
         return;
      if(itemIndex <= firstIndex)
      {
         // l'élément doit être inséré avant l'élément de début, les index sont donc de facto décalés (+1)
         firstIndex++;
         lastIndex++;
      }
      else
      if (items != null)
      {
         // Récupération index item dans le tableau items (reflet du cache)
         int pos = itemIndex - firstIndex;
         if (pos >= 0 && pos < items.size())
         {
            CacheItem item = items.remove(items.size()-1);
            if (item != null)
            {
               item.activate();
               items.add(pos, item);
            }
         }
      }
   }

   /**
    * Recycle le cacheItem passé en paramètre si le recyclage est actif, sinon le libère
    * <p>L'objet est mis de côté dans une structure n'empêchant pas sa libération en période de tension
    * <p>En cas de forte demande mémoire, l'objet sera libéré.
    * @param item objet à recycler
    * 
    */
   private final void recycleItem(CacheItem item) 
   {
      if (softRefs != null)
      {
         item.activate();
         softRefs.add(new SoftReference<CacheItem>(item));
      }
      else
      {
         item.release();
      }
   }


   /**
    * <br>Définit l'intervalle des rangées couvertes par le cache
    * @param firstVisibleTab
    * @param lastVisibleTab
    * 
    */
   public final void setRange(int firstVisibleTab, int lastVisibleTab)
   {
      if (lastVisibleTab < firstIndex || firstVisibleTab > lastIndex)
      {
         int maxItems = Math.max(0, lastVisibleTab-firstVisibleTab) +1;

         // Ajustement du nombre d'items à la taille du nouvel intervalle
         while (items.size() > maxItems)
         {
            CacheItem item = items.remove(0);
            if(item!=null)
            {
               item.release();
            }
         }
         
         // Réactivation des items conservés
         for (CacheItem item:items)
         {
            if (item != null)
            {
               item.activate();
            }
         }
         
         while (items.size() < maxItems)
         {
            items.add(obtainItem());
         }

         // Libération des références "mou"
         if (softRefs != null)
         {
           for (SoftReference<CacheItem> ref:softRefs)
           {
              CacheItem item = ref!=null?ref.get():null;
              if (item!=null)
              {
                 item.release();
              }
           }
           softRefs.clear();
         }
      }
      else
      {
         if (firstIndex < firstVisibleTab) // le début de l'intervalle avance
         {
            int numToRecycle = Math.min(firstVisibleTab-firstIndex, items.size());
            for(int index = 0; index < numToRecycle; index++)
            {
               CacheItem item = items.remove(0);
               if (item != null)
               {
                  recycleItem(item);
               }               
            }
         }
         else if (firstIndex > firstVisibleTab) // le début de l'intervalle recule
         {
            for(int index = firstVisibleTab; index < firstIndex; index++)
            {
               items.add(0, obtainItem());
            }
         }

         if (lastIndex > lastVisibleTab)
         {
            int size = items.size();
            int numToRecycle = Math.min(lastIndex-lastVisibleTab, size);
            for(int index = 0; index < numToRecycle; index++)
            {
               CacheItem item = items.remove(size-1);
               if (item != null)
               {
                  recycleItem(item);
               }
               size--;
            }
         }
         else if (lastIndex < lastVisibleTab)
         {
            for (int index = lastIndex; index < lastVisibleTab; index++)
            {
               items.add(obtainItem());
            }
         }
      }

      firstIndex = firstVisibleTab;
      lastIndex = lastVisibleTab;
   }


   public final boolean isRecycling()
   {
      return softRefs != null;
   }

   /**
    * <br>Retourne l'index de l'item spécifié
    * @param item
    * @return l'index de l'item dans la liste 
    * 
    */
   public final int indexOfItem(CacheItem item)
   {
      int index = items.indexOf(item);
      return ( index >= 0 ? index+firstIndex: -1 );
   }

   /**
    * <br>Libère les références "mou"
    * 
    */
   public final void releaseSoftRefs()
   {
      if (softRefs!=null)
      {
        for (SoftReference<CacheItem> ref:softRefs)
        {
           CacheItem item = ref!=null?ref.get():null;
           if (item!=null)
           {
              item.release();
           }
        }
        softRefs.clear();
      }
   }

   /**
    * <br>Libère les items contenus dans ce cache
    * 
    */
   public final void dispose()
   {
      reset();
      items = null;
      softRefs = null;
   }

   public final void activateRange(int minVisibleItemIndex, int maxVisibleItemIndex)
   {
      if(items!=null && !items.isEmpty())
      {
         int min = Math.max(0, minVisibleItemIndex-firstIndex);
         int max = Math.min(items.size()-1, maxVisibleItemIndex-firstIndex);
         for(int index=min; index <= max;index++)
         {
            CacheItem item = items.get(index);
            if(item!=null)
            {
               item.activate();
            }
         }
      }
   }

   public final void activateItem(int itemIndex)
   {
      if(itemIndex >= firstIndex && itemIndex <= lastIndex)
      {
         // Récupération index item dans le tableau items (reflet du cache)
         CacheItem item = getItem(itemIndex);
         if(item!=null)
         {
            item.activate();
         }
      }      
   }

   public final CacheItem getPending()
   {
      return pending;
   }

   public final boolean hasPending()
   {
      return pending!=null;
   }
   
   public final void activateAll()
   {
      if(items!=null && !items.isEmpty())
      {
         for(CacheItem item:items)
         {
            if(item!=null)
            {
               item.activate();
            }
         }
      }
   }
}
