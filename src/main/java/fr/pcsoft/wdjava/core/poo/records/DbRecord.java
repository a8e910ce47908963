package fr.pcsoft.wdjava.core.poo.records;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

public abstract class DbRecord<T extends OperationBatch>
extends PooBase {
    private static final String[] strings = {DbRecord.decodeString(DbRecord.prepareChars("")), DbRecord.decodeString(DbRecord.prepareChars(""))};
    protected long id = -1L;
    protected boolean persisted = false;

    public final long getId() {
        return this.id;
    }

    public abstract ContentProviderOperation.Builder buildInsert();

    public abstract ContentProviderOperation.Builder buildUpdate();

    public abstract ContentProviderOperation.Builder buildDelete(long var1);

    public DbRecord() {
    }

    public DbRecord(Cursor c) {
        this.id = CursorUtils.getLong(c, strings[0]);
    }

    @Override
    public WDObjet getClone() {
        DbRecord dbRecord = (DbRecord)super.getClone();
        dbRecord.id = -1L;
        dbRecord.persisted = false;
        return dbRecord;
    }

    protected void syncPersisted(DbRecord<?> other) {
        this.persisted = this.id >= 0L;
    }

    public final boolean isPersisted() {
        return this.persisted;
    }

    public final void clearId() {
        this.id = -1L;
        this.persisted = false;
    }

    @Override
    public boolean isEvaluable() {
        return false;
    }

    @Override
    public void razVariable() {
        this.clearId();
    }

    @Override
    public WDObjet getValeur() {
        WDErreurManager.raiseError(Messages.getMessage(strings[1], this.getNomType()));
        return null;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decodeString(char[] cArray) {
        int n2 = cArray.length;
        int n3 = 0;
        while (n2 > n3) {
            char c = cArray[n3];
            char c2 = switch (n3 % 5) {
                default -> '\u0014';
                case 1 -> '\u007f';
                case 2 -> 'A';
                case 3 -> '\u0006';
                case 0 -> '6';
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
            cArray3[n2] = (char)(cArray3[n2] ^ 0x14);
        }
        return cArray;
    }
}
