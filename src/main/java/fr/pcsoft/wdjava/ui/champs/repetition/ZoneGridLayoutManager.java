package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import fr.pcsoft.wdjava.ui.cache2.ImageSize;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Permet de gérer la distribution des images pour que celles-ci tiennent toutes réellement dans le composant.
 */
public class ZoneGridLayoutManager extends GridLayoutManager
{
   private final static String ATTRIBUTE_KEY=decodeChars(stringToChars(""));

   List<ItemList> rows = new ArrayList<>();
   WDZoneRepeteeEx zone;

   /**
    * Construit la liste virtuelle des lignes de la ZR.
    */
   public void rebuildRows()
   {
      rows.clear();
      rowsSize=0;
      // On recopie la liste des items
      final ItemModel dataModel = zone.getDataModel();
      final List<CellColorProvider> datas=new ArrayList<>(dataModel.getItemCount());
      dataModel.getItems().copyItemsTo(datas);
      // Largeur disponible
      final int width=ViewUtils.getLayoutWidth(zone.getCompPrincipal());
      if (width==0) // Pas encore layouté ?
      {
         return;
      }
      while(!datas.isEmpty())
      {
         final ItemList row=buildRow(width,datas);
         if (rows.add(row))
         {
            final int cnt = row.size();
            if (cnt > rowsSize)
            {
               rowsSize = cnt;
            }
         }
      }
   }

   public ZoneGridLayoutManager(final Context context, final WDZoneRepeteeEx zr)
   {
      super(context, 1);
      this.zone=zr;
      // On indique le nb de colonnes dans la ligne
      final GridLayoutManager.SpanSizeLookup lookup = new RepetitionSpanSizeLookup(this);
      lookup.setSpanIndexCacheEnabled(true);
      setSpanSizeLookup(lookup);
   }

   public final ItemList getRowForPosition(int position)
   {
      for(int k=0,size=rows.size();k<size;k++)
      {
         final ItemList _row=rows.get(k);
         final int cnt=_row.size();
         if (position>=0&&position<cnt)
            return _row;
         position-=cnt;
      }
      return null;
   }

   private int rowsSize = 0;

   public final int getMaxRowSize()
   {
      return rowsSize;
   }

   private final ItemList buildRow(final int width,final List<CellColorProvider> datas)
   {
      final ItemList row = new ItemList();
      final int spacing = zone.getCellWidth();
      final Champ2 principal = zone.getChampPrincipal();
      final int defaultItemWidth = principal._getLargeurInitiale();
      final int defaultItemHeight = principal._getHauteurInitiale();
      while (!datas.isEmpty())
      {
         row.add(datas.remove(0));
         int rowWidthAvailable=width-(spacing-principal._getLargeurInitiale())*row.size();
         // Largeur restante une fois les images de taille minimale placées
         int freeWidth=rowWidthAvailable;
         // On calcule la place disponible
         double ratio=0;
         int actualItemHeight=0;
         int actualItemWidth=0;
         final int rowsize=row.size();
         for (int k = 0;k<rowsize;k++)
         {
            final ImageSize size = (ImageSize) row.get(k).getExtra(ATTRIBUTE_KEY);
            if (size != null)
            {
               actualItemWidth = size.getHalfWidth();
               actualItemHeight = size.getHalfHeight();
            }
            if (size != null && actualItemWidth >= defaultItemWidth && actualItemHeight >= defaultItemHeight)
            {
               row.putForward(actualItemWidth, k);
               row.putInverse(actualItemHeight, k);
               // On tient compte du ratio de l'image en elle-même
               ratio+=(double)size.getHalfWidth()/size.getHalfHeight();
            }
            else
            {
               // On applique la taille minimale
               row.putForward(defaultItemWidth, k);
               row.putInverse(defaultItemHeight, k);
               freeWidth-=defaultItemWidth;
            }
         }
         // On calcule les tailles minimales et maximales
         int min=Integer.MAX_VALUE;
         int hmin=Integer.MAX_VALUE;
         int max=0;
         int hmax=0;
         for(int k=0;k<rowsize;k++)
         {
            int forwardSize = row.getForward(k);
            int inverseSize = row.getInverse(k);
            if (forwardSize>defaultItemWidth&&inverseSize>defaultItemHeight)
            {
               final double itemratio = (double) inverseSize / forwardSize;
               forwardSize=(int) Math.floor(((forwardSize / (double) inverseSize) / ratio)* freeWidth);
               if (forwardSize<defaultItemWidth)
                  forwardSize=defaultItemWidth;
               // On conserve le ratio de l'image
               inverseSize = (int) Math.floor(forwardSize * itemratio);
               row.putForward(forwardSize, k);
               row.putInverse(inverseSize, k);
            }
            if (forwardSize<min)
               min=forwardSize;
            if (forwardSize>max)
               max=forwardSize;
            if (inverseSize<hmin)
               hmin=inverseSize;
            if (inverseSize>hmax)
               hmax=inverseSize;
            // On mémorise la hauteur de la ligne actuelle afin de pouvoir
            // la traiter éventuellement à la fin une fois que toutes les lignes auront été crée
            row.setSortOrder(hmax);
         }
         final boolean fitted = fitRow(row, datas.size(), rowWidthAvailable);
         if (hmin>=defaultItemHeight&&fitted)  // Si la hauteur minimale est respectée et que la ligne tient => OK
         {
            continue;
         }
         // On remet la dernière image dans la liste pour la ligne suivante
         if (rowsize>1)
         {
            datas.add(0,row.remove(rowsize-1));
            break;
         }
         break;
      }
      int rowWidthAvailable=width-(spacing-principal._getLargeurInitiale())*row.size();
      fitRow(row,datas.size(),rowWidthAvailable);
      return row;
   }

   private final boolean fitRow(final ItemList row,final int remaining,int rowWidthAvailable)
   {
      if (remaining==0&&!rows.isEmpty())
      {
         boolean alone=(row.size()==1);
         if (alone)
         {
            final int rcount=rows.size();
            for (int k=0;k<rcount;k++)
            {
               if (rows.get(k).size()>1)
               {
                  alone=false;
                  break;
               }
            }
         }
         if (alone)
         {
            row.putForward(rowWidthAvailable, 0);
            row.putInverse((int) Math.round((double) row.getInverse(0) / row.getForward(0)) * rowWidthAvailable,
                    0);
         }
         else
         {
            final int rcount=rows.size();
            // On récupère la hauteur de la plus grande ligne
            int maxRow=0;
            for (int k=0;k<rcount;k++)
            {
               final int j=rows.get(k).getSortOrder();
               if (j>maxRow)
                  maxRow=j;
            }
            if (row.getSortOrder()>maxRow)
            {
               final int defaultItemWidth = zone.getChampPrincipal()._getLargeurInitiale();
               // On aligne la hauteur de cette ligne sur celle de la plus grande ligne
               final int rsize=row.size();
               int size;
               for (int j=0;j<rsize;j++)
               {
                  // On sauvegarde la hauteur de la plus grande ligne...
                  row.putInverse(maxRow,j);
                  // On calcule la largeur...
                  size=(int)Math.round(((double)row.getForward(j)/row.getInverse(j))*maxRow);
                  if (size>rowWidthAvailable)
                     size=rowWidthAvailable;
                  if (size<defaultItemWidth)
                     size=defaultItemWidth;
                  row.putForward(size,j);
               }
               // On sauvegarde la plus grande hauteur dans la liste
               row.setSortOrder(maxRow);
            }
         }
      }
      // Si les images ne remplissent pas exactement la largeur disponible, on les redimensionne
      int totalWidth=0;
      final int size=row.size();
      for(int j=0;j<size;j++)
      {
         totalWidth+=row.getForward(j);
      }
      totalWidth-=rowWidthAvailable;
      if ((remaining>0||totalWidth>0)&&row.size()>0)
      {
         if (totalWidth!=0)
         {
            final int[] best = distributeWidths(row, rowWidthAvailable+totalWidth, Math.abs(totalWidth), totalWidth >0);
            if (best == null)
               return false;
            // On applique le best-fit
            for (int j = 0; j < size; j++)
            {
               if (totalWidth>0)
                  row.putForward(row.getForward(j)-best[j],j);
               else row.putForward(row.getForward(j)+best[j],j);
            }
         }
      }
      return true;
   }

   private final int[] distributeWidths(final ItemList row, int totalwidth,int totalResize,final boolean reduce)
   {
      int gap=0;
      final int[] distrib=new int[row.size()];
      final int defaultItemWidth=zone.getChampPrincipal()._getLargeurInitiale();
      // Répartition proportionnelle à la largeur de chaque image
      while (totalwidth>0&&totalResize>0)
      {
         gap=0;
         int nextWidth=totalwidth;
         final int rsize=row.size();
         int value;
         for (int j = 0; j < rsize; j++)
         {
            value = row.getForward(j);
            final int previous=distrib[j];
            distrib[j] = (int) (distrib[j]+Math.floor(((double) value / totalwidth) * totalResize));
            if (reduce&&value-distrib[j]<defaultItemWidth)
            {
               distrib[j] = (int) (value-defaultItemWidth);
               nextWidth-=defaultItemWidth;
            }
            gap += distrib[j] - previous;
         }
         if (gap == 0)
         {
            break;
         }
         totalResize -= gap;
         totalwidth = nextWidth;
      }
      // Répartition du reste pixel par pixel
      while (totalResize > 0)
      {
         int count=0;
         for (int j = 0, size = row.size(); j < size; j++)
         {
            final int value = row.getForward(j);
            if (!reduce||value-distrib[j]>defaultItemWidth)
            {
               distrib[j]++;
               count++;
               if ((--totalResize) <= 0)
                  break;
            }
         }
         if (count==0)
            break;
      }
      return totalResize > 0 ? null : distrib;
   }

   // Décodage des chaînes par XOR avec une clé de 5 caractères
   private static String decodeChars(final char[] b)
   {
      final int length = b.length;
      for (int i = 0; length > i; i++)
      {
         b[i] = (char) (b[i] ^ (i % 5 == 3 ? 37 : i % 5 == 2 ? 115 : i % 5 == 1 ? 124 : i % 5 == 0 ? 10 : 59));
      }
      return new String(b).intern();
   }

   private static char[] stringToChars(final String str)
   {
      final char[] b = str.toCharArray();
      if (b.length == 1)
         b[0] ^= 59;
      return b;
   }
}
