/*
 * Loads database-backed records into a list and exposes them to the runtime as an indexed
 * collection whose elements belong to an owner batch. The constructor asks the subclass for a
 * cursor built from the owner, then loadRecords creates one record per row through createRecord
 * and closes the cursor. Records removed while they carry a non-negative id produce an update
 * operation that is queued on the owner's operation list. Traversal goes through RecordIterator.
 * The list is null when no cursor was returned or after a release, and the element count treats
 * null as zero.
 */
package fr.pcsoft.wdjava.core.poo.records;

import android.database.Cursor;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.core.utils.ErrorCodeException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public abstract class DbRecordCollection<T extends OperationBatch, E extends DbRecord>
extends WDCollectionBase {
    /**
     * Message keys for Messages.getMessage: index 0 for type-mismatch and unsupported-operation
     * errors, 1 for failed moves, 2 and 3 for the position checks in indexOf.
     */
    private static final String[] strings = {DbRecordCollection.decodeString(DbRecordCollection.prepareChars("")), DbRecordCollection.decodeString(DbRecordCollection.prepareChars("")), DbRecordCollection.decodeString(DbRecordCollection.prepareChars("")), DbRecordCollection.decodeString(DbRecordCollection.prepareChars(""))};
    /**
     * Batch given at construction; it is the source of the cursor and collects the update
     * operations that removals queue.
     */
    private T owner = null;
    /**
     * Null until loaded, created on demand by replaceElement, and reset to null by release and
     * release2.
     */
    protected ArrayList<E> records = null;

    /**
     * A null cursor leaves records null, and the finally block closes the cursor even when
     * createRecord throws partway through.
     */
    private void loadRecords(Cursor c) {
        if (c != null) {
            try {
                int cursorSize = c.getCount();
                this.records = new ArrayList(cursorSize);
                // On a cursor with no rows, moveToFirst leaves it after the last row, so the loop
                // adds nothing and records becomes an empty list rather than null.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    this.records.add(this.createRecord(c));
                    c.moveToNext();
                }
            }
            finally {
                CursorUtils.closeCursor(c);
            }
        }
    }

    /**
     * Called from the base constructor, before any field initializers of the subclass have run, so
     * an implementation must not rely on its own fields.
     */
    protected abstract Cursor buildCursor(T var1);

    /**
     * Called once per row with the cursor already on that row; the loop advances the cursor
     * itself, so an implementation must not move it.
     */
    protected abstract E createRecord(Cursor var1);

    @Override
    public abstract Class<E> getElementClass();

    @Override
    public IWDParcours createParcours(WDObjet count, WDObjet firstIndex, WDObjet lastIndex, WDObjet step, boolean startInclusive, boolean endInclusive) {
        // Passes this collection as both the owner and the traversed collection, so the element
        // type check uses this collection's element type.
        return new RecordIterator(this, this, count, firstIndex, lastIndex, startInclusive, endInclusive);
    }

    /**
     * Returns null rather than an empty iterator when nothing is loaded, so callers must check for
     * null.
     */
    public final Iterator<E> iterator() {
        if (this.records != null) {
            return this.records.iterator();
        }
        return null;
    }

    @Override
    public void reset() {
        Collections.reverse(this.records);
    }

    @Override
    public void release() {
        // Each record is released before the list is emptied and dropped.
        if (this.records != null) {
            Iterator it = this.records.iterator();
            while (it.hasNext()) {
                DbRecord rc = (DbRecord)it.next();
                rc.release();
            }
            this.records.clear();
            this.records = null;
        }
    }

    @Override
    public void release2() {
        if (this.records != null) {
            // Walks from the end so that remove(i) never shifts an entry that has not been visited
            // yet.
            for (int i = this.records.size() - 1; i >= 0; --i) {
                DbRecord record = (DbRecord)this.records.remove(i);
                // A negative id marks a record that was never stored, so no operation is queued
                // for it.
                if (record == null || record.getId() < 0L) continue;
                this.owner.getOperations().add(record.buildUpdate().build());
            }
            this.records = null;
        }
    }

    /**
     * Loading happens at once, so the owner must already be able to supply a cursor.
     */
    protected DbRecordCollection(T owner) {
        this.owner = owner;
        this.loadRecords(this.buildCursor(owner));
    }

    @Override
    public void moveElement(int nSrcIndex, int nDestIndex) {
        try {
            // Positions arrive one-based and are converted to list indices before the swap.
            ListUtils.swapElements(this.records, WDConversions.toZeroBased(nSrcIndex), WDConversions.toZeroBased(nDestIndex));
        }
        catch (ErrorCodeException e2) {
            WDErreurManager.raiseError(Messages.getMessage(strings[1], "", String.valueOf(this.getNbElementTotal()), String.valueOf(e2.getLocalizedCode())));
        }
    }

    @Override
    public WDObjet getElementByIndice(long indice) {
        // Unlike the one-based positions used elsewhere, this index is zero-based, and any value
        // outside the list yields null.
        if (indice >= 0L && indice < this.getNbElementTotal()) {
            return (WDObjet)this.records.get((int)indice);
        }
        return null;
    }

    @Override
    public void replaceElement(WDObjet value, WDObjet position, int flags) {
        DbRecord newRecord;
        DbRecord cr = (DbRecord)value.checkType(this.getElementClass());
        if (cr != null) {
            if (this.records == null) {
                this.records = new ArrayList();
            }
            // The one-based position is clamped to the list bounds: with 3 records, position 1
            // gives index 0, position 10 gives min(9, 3) = 3 (append), and position 0 or below
            // gives 0.
            long index = Math.max(0L, Math.min(position.getInt() - 1, this.getNbElementTotal()));
            // Bit 1 set: the given object itself is inserted instead of a copy.
            if ((flags & 1) > 0) {
                this.records.add((int)index, (E)cr);
            } else {
                // The clone comes back with id -1 and persisted false, so the copy counts as a
                // record that has not been stored yet.
                newRecord = (DbRecord)cr.getClone();
                this.records.add((int)index, (E)newRecord);
            }
        } else {
            WDErreurManager.raiseError(Messages.getMessage(strings[0], value.getNomType()));
        }
    }

    @Override
    public int indexOf(WDObjet value) {
        // The value is read as a one-based position, so 1 addresses records[0].
        int index = value.getInt() - 1;
        long size = this.getNbElementTotal();
        if (index < 0) {
            WDErreurManager.raiseError(Messages.getMessage(strings[3]));
        }
        if (index >= size) {
            WDErreurManager.raiseError(Messages.getMessage(strings[2], String.valueOf(index + 1), String.valueOf(size)));
        }
        DbRecord record = (DbRecord)this.records.remove(index);
        // Only a record with a stored id produces an update operation on the owner.
        if (record != null && record.getId() >= 0L) {
            this.owner.getOperations().add(record.buildUpdate().build());
        }
        return 1;
    }

    @Override
    public long getNbElementTotal() {
        // A list that was never loaded or has been released counts as empty.
        return this.records != null ? (long)this.records.size() : 0L;
    }

    @Override
    public WDObjet getPropertyValue(String propertyName, boolean isNumeric) {
        // The property name is parsed as an integer and used as a position.
        return this.get(WDConversions.parseInt(propertyName));
    }

    @Override
    public int insertFromIterator(Marker2 source, int start, int count, WDObjet[] values) {
        WDErreurManager.raiseError(Messages.getMessage(strings[0], this.getNomType()));
        return 0;
    }

    @Override
    public void setIterator(int cursorIndex, Marker2 value) {
        WDErreurManager.raiseError(Messages.getMessage(strings[0], this.getNomType()));
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int indexOfElement(WDObjet value, int mode) {
        // Position count + 1 goes through the clamp in replaceElement and appends at the end; mode
        // is forwarded as the flags, so bit 1 chooses between the object itself and a copy.
        this.replaceElement(value, new WDEntier4(this.getNbElementTotal() + 1L), mode);
        return 0;
    }

    @Override
    public void removeRange(int nStart, int nEnd) {
        try {
            ListUtils.moveElement(this.records, WDConversions.toZeroBased(nStart), WDConversions.toZeroBased(nEnd));
        }
        catch (ErrorCodeException e2) {
            WDErreurManager.raiseError(Messages.getMessage(strings[1], "", String.valueOf(this.getNbElementTotal()), String.valueOf(e2.getLocalizedCode())));
        }
    }

    /**
     * The list is emptied but kept non-null, and unlike the removal paths it queues no operations.
     */
    public void clearRecords() {
        if (this.records != null) {
            this.records.clear();
        }
    }

    @Override
    public void razVariable() {
    }

    @Override
    public int insertElements(int cursorIndex, WDObjet[] elements) {
        WDErreurManager.raiseError(Messages.getMessage(strings[0], this.getNomType()));
        return 0;
    }

    @Override
    public void clearAll() {
        Collections.shuffle(this.records, RandomUtils.random);
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decodeString(char[] cArray) {
        int n2 = cArray.length;
        int n3 = 0;
        while (n2 > n3) {
            char c = cArray[n3];
            // The key repeats every five characters, so position 7 uses the same key as position
            // 2.
            char c2 = switch (n3 % 5) {
                default -> '&';
                case 1 -> 'i';
                case 2 -> '~';
                case 3 -> 'm';
                case 0 -> '\u007f';
            };
            cArray[n3] = (char)(c ^ c2);
            ++n3;
        }
        return new String(cArray).intern();
    }

    private static char[] prepareChars(String string) {
        char[] cArray = string.toCharArray();
        char[] cArray2 = cArray;
        if (cArray2.length == 1) {
            char[] cArray3 = cArray;
            int n2 = 0;
            cArray3[n2] = (char)(cArray3[n2] ^ 0x26);
        }
        return cArray;
    }
}
