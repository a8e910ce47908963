/*
 * Collects the ContentProviderOperations that records build so they can be applied as one batch.
 * The list is created on first request, which means getOperations never returns null. Release and
 * reset discard the list, while cloning gives the copy its own list that holds the same operation
 * objects.
 */
package fr.pcsoft.wdjava.core.poo.records;

import android.content.ContentProviderOperation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.PooBase;

import java.util.ArrayList;

public abstract class OperationBatch
extends PooBase {
    /**
     * Null until first requested and again after a clear or a release.
     */
    private ArrayList<ContentProviderOperation> operations = null;

    public ArrayList<ContentProviderOperation> getOperations() {
        if (this.operations == null) {
            this.operations = new ArrayList();
        }
        return this.operations;
    }

    @Override
    public void release() {
        if (this.operations != null) {
            this.operations.clear();
            this.operations = null;
        }
    }

    @Override
    public WDObjet getClone() {
        OperationBatch result = (OperationBatch)super.getClone();
        if (this.operations != null) {
            // The new list shares the operation objects, but later additions to one batch do not
            // show up in the other.
            result.operations = new ArrayList<ContentProviderOperation>(this.operations);
        }
        return result;
    }

    @Override
    public void razVariable() {
        this.clearOperations();
    }

    protected final void clearOperations() {
        if (this.operations != null) {
            this.operations.clear();
            this.operations = null;
        }
    }

    protected abstract void onReset();
}
