/*
 * Index-checked swap and move for lists, an in-place heap sort driven by a Comparator, and copies
 * of an IWDCollection into WDObjet or String arrays. heapSort uses siftDown, which uses
 * swapElements; an ErrorCodeException from that chain is logged under strings and not passed on to
 * the caller.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListUtils {
    private static final String strings=decodeChars(toXorChars(""));

    public static final void swapElements(List pList,int i1,int i2) throws ErrorCodeException {
        // Equal indices return before any range check, so swap(l, 9, 9) on a 3-element list does
        // not throw.
        if (i1==i2) {
            return;
        }
        if (i1<0||i1>=pList.size()) {
            // The exception carries the first out-of-range index.
            throw new ErrorCodeException(i1);
        }
        if (i2<0||i2>=pList.size()) {
            throw new ErrorCodeException(i2);
        }
        Collections.swap(pList,i1,i2);
    }

    public static final void moveElement(List pList,int from,int to) throws ErrorCodeException {
        if (from==to) {
            return;
        }
        if (from<0||from>=pList.size()) {
            throw new ErrorCodeException(from);
        }
        if (to<0||to>=pList.size()) {
            throw new ErrorCodeException(to);
        }
        // Remove then insert, so the element ends at index to of the final list: [a,b,c,d] with
        // from 0 and to 2 gives [b,c,a,d].
        Object v = pList.remove(from);
        pList.add(to,v);
    }

    // descend l'élément d'indice i dans le tas de taille pSize
    private static <T> void siftDown(List<T> pList,Comparator<T> pComparator,int pSize, int i) throws ErrorCodeException {
        // Children of node i are 2i+1 and 2i+2, and only indices below pSize belong to the heap,
        // so the sorted tail is never touched.
        int left = 2 * i + 1;
        int right = left + 1;
        int max = i;
        if(left < pSize) {
            if(pComparator.compare(pList.get(left),pList.get(max)) > 0) {
                max = left;
            }
        }
        if(right < pSize) {
            if(pComparator.compare(pList.get(right),pList.get(max)) > 0) {
                max = right;
            }
        }
        // Recurses down the branch it swapped into until the node is not smaller than either
        // child.
        if(max != i) {
            swapElements(pList,i, max);
            siftDown(pList,pComparator,pSize, max);
        }
    }

    public static final WDObjet[] toObjectArray(IWDCollection pCollection) {
        // The total count is cast to int, and elements are fetched by index from 0.
        int nbElt=(int)pCollection.getNbElementTotal();
        WDObjet[] r = new WDObjet[nbElt];
        int i=0;
        while(i<nbElt) {
            r[i]=pCollection.getElementByIndice(i);
            i++;
        }
        return r;        
    }

    public static final String[] toStringArray(IWDCollection pCollection) {
        int nbElt=(int)pCollection.getNbElementTotal();
        String[] r = new String[nbElt];
        int i=0;
        while(i<nbElt) {
            r[i]=pCollection.getElementByIndice(i).getString();
            i++;
        }
        return r;        
    }

    /**
     * Builds a max-heap, then swaps the root to the end of a shrinking heap, sorting in ascending
     * comparator order. It is not stable. [3,1,2] is already a heap; swapping 0 and 2 gives
     * [2,1,3], swapping 0 and 1 gives [1,2,3], and the last swap, 0 with 0, returns early.
     */
    public static <T> void heapSort(List<T> pList,Comparator<T> pComparator) {
        try {
            int size=pList.size();
            // size/2-1 is the last node that has a child; for size 0 or 1 this loop does not run.
            for(int i=size/2-1;i>=0;i--) {
                siftDown(pList,pComparator,size, i);
            }
            for(int i=size-1;i>=0;i--) {
                swapElements(pList,0,i);
                siftDown(pList,pComparator,i,0);
            }
        } catch(ErrorCodeException e) {
            // The list is left as far as the sort had got.
            DebugAsserts.logError(strings,e);
        }
    }

    private static String decodeChars(char[] pData) {
        int i=0;
        for(int ln=pData.length;ln>i;i++) {
            char c=pData[i];
            int m = i%5;
            // Each char is XORed in place with one of five keys cycling by index mod 5, and the
            // result is interned.
            char v = (char)(c^(m==0?0x4e:(m==1?0x1e:(m==2?0x22:(m==3?0x28:0x34)))));
            pData[i]=v;
        }
        return new String(pData).intern();
    }

    private static char[] toXorChars(String pTxt) {
        char[] r = pTxt.toCharArray();
        if(r.length == 1) {
            r[0]=(char)(r[0]^0x34);
        }
        return r;
    }

}
