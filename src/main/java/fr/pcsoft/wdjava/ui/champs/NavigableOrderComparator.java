/*
 * Orders fields for keyboard navigation. Navigable fields sort before non-navigable ones.
 * Navigable fields are then ranked by tab number, and non-navigable ones by altitude.
 */
package fr.pcsoft.wdjava.ui.champs;

import java.util.Comparator;

class NavigableOrderComparator implements Comparator<Champ2>
{
    final NavigableContainer navigableContainer;


    NavigableOrderComparator(NavigableContainer navigableContainer) {
        this.navigableContainer = navigableContainer;
    }

    @Override
    public int compare(Champ2 lop,Champ2 rop)
    {

        int resCompare = 0;
        // If either field is null, the result is 0, so nulls compare as equal to anything.
        if((lop != null) && (rop != null))
        {
            boolean estNavLop = lop.estNavigable(true);
            boolean estNavRop = rop.estNavigable(true);

            // When exactly one field is navigable, it comes first: for example, a navigable lop
            // against a non-navigable rop gives -1.
            if(estNavLop != estNavRop)
            {
                if(estNavLop) {
                    resCompare = -1;
                }else {
                    resCompare = 1;
                }
            }else if(estNavLop == false)
            {
                // Both fields are non-navigable, so ascending altitude decides the order. Equal
                // altitudes give 0.
                int altitudeLop = lop._getAltitude();
                int altitudeRop = rop._getAltitude();
                if(altitudeLop > altitudeRop)
                    resCompare = 1;
                else if(altitudeLop < altitudeRop)
                    resCompare = -1;
            }else
            {
                // Both fields are navigable, so ascending tab number decides the order. Equal tab
                // numbers give 0.
                int orderIndexLop = lop._getNumTab();
                int orderIndexRop = rop._getNumTab();

                if(orderIndexLop > orderIndexRop) {
                    resCompare = 1;
                }else if(orderIndexLop < orderIndexRop) {
                    resCompare = -1;
                }
            }
        }

        return resCompare;
    }
}
