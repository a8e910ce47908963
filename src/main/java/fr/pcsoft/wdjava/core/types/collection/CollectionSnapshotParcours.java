/*
 * Indexed traversal over a WDCollectionStandard. A LIST is read live, with the owner's lock held
 * around each continuation test. A STACK or QUEUE is copied under that lock when the traversal is
 * prepared, and it is read from the copy, with STACK order reversed. That copy is cleared when the
 * traversal ends.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.base.IndexedTraversal;

import java.util.ArrayList;
import java.util.List;

class CollectionSnapshotParcours extends IndexedTraversal
{
    final WDCollectionStandard owner;
    private List<WDObjet> items;


    @Override
    protected void prepareParcours()
    {
        super.prepareParcours();

        // For a LIST, items is the owner's own elements list, so changes made during the traversal
        // show up in it.
        if(owner.kind == CollectionKind.LIST)
        {
            items = owner.elements;
        }
        else
        {
            // On copie les données de la collection avant d'effectuer le parcours
            owner.lock.lock();
            try
            {
                items = new ArrayList<>(owner.elements);
            }
            finally
            {
                owner.lock.unlock();
            }
        }
    }

    @Override
    public boolean testParcours()
    {
        if(owner.kind == CollectionKind.LIST)
        {
            owner.lock.lock();
            try
            {
                return super.testParcours();
            }
            finally
            {
                owner.lock.unlock();
            }
        }
        return super.testParcours();
    }

    @Override
    public int getSize()
    {
        return items.size();
    }

    @Override
    public WDObjet getSource()
    {
        return owner;
    }

    @Override
    public WDObjet getElementAt(int _iIndice)
    {
        int s = getSize();
        if(_iIndice >= 0 && _iIndice < s)
        {
            // A STACK is read from the end: with 3 items, index 0 gives items.get(2) and index 2
            // gives items.get(0).
            return items.get(owner.kind == CollectionKind.STACK ? s - _iIndice - 1 : _iIndice);
        }
        return null;
    }

    CollectionSnapshotParcours(final WDCollectionStandard owner, final WDObjet _oDeb, final WDObjet _oFin, final WDObjet _oPas, final WDObjet _oFiltre, final boolean _bParcoursInverse, final boolean _bNotification)
    {
        super(_oDeb, _oFin, _oPas, _oFiltre, _bParcoursInverse, _bNotification);
        this.owner = owner;
    }


    @Override
    public void finParcours()
    {
        super.finParcours();

        // Only the private copy is cleared; for a LIST, items is the owner's list and is left as
        // it is.
        if(owner.kind == CollectionKind.STACK || owner.kind == CollectionKind.QUEUE)
        {
            items.clear();
        }
    }
}
