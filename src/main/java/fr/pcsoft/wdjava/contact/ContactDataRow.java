/*
 * Holds one data row of a contact: its row id and a primary and a secondary value, read from a
 * cursor or given directly. Column and value keys are taken by index from dataColumnKeys. For a
 * contact that is not yet stored, buildInsert turns the row into an insert operation. For a
 * contact that already exists (owner.contactId >= 0), each setter that changes a value queues an
 * update operation on the owner's operation list.
 */
package fr.pcsoft.wdjava.contact;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract;

import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * <p>
 * <b>Utilisation interne.</b>
 */
class ContactDataRow implements Cloneable {

  // clés utilisées pour lire et écrire les lignes de données
  private static final String[] dataColumnKeys = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
  };

  /**
   * Its contactId decides whether setters queue updates, and its getOperations list receives them.
   */
  final WDContact owner;
  // row id
  protected long rowId = -1;
  // valeurs
  private String primaryValue = "";
  private String secondaryValue = "";

  /**
   * Delegates to the private cursor constructor, which reads the row id and both values.
   */
  ContactDataRow(WDContact owner, Cursor cursor, PropertyIndexMap propertieMap) {
    this(owner, cursor);
  }

  ContactDataRow(WDContact owner, String primaryValue, String secondaryValue, PropertyIndexMap propertieMap) {
    this(owner, primaryValue, secondaryValue);
  }

  private ContactDataRow(WDContact owner, Cursor cursor) {
    this.owner = owner;
    // The row id read here is later the selection argument of every update this row queues.
    rowId = CursorUtils.getLong(cursor, dataColumnKeys[3]);
    primaryValue = CursorUtils.getString(cursor, dataColumnKeys[0]);
    secondaryValue = CursorUtils.getString(cursor, dataColumnKeys[2]);
  }

  /**
   * The new contact id goes under key 4, key 6 gets the value held in key 5, and the values go
   * under keys 0 and 2. The builder is returned unbuilt so the caller can still add to it.
   */
  protected ContentProviderOperation.Builder buildInsert(long newId) {
    // cas de création d'un contact, on insert l'élément
    return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        .withValue(dataColumnKeys[4], newId)
        .withValue(dataColumnKeys[6], dataColumnKeys[5])
        .withValue(dataColumnKeys[0], primaryValue)
        .withValue(dataColumnKeys[2], secondaryValue);
  }

  private ContactDataRow(WDContact owner, String primary, String secondary) {
    this.owner = owner;
    // -1 marks a row that has no row id from the provider yet.
    rowId = -1;
    primaryValue = primary;
    secondaryValue = secondary;
  }

  private final String getPrimaryValue() {
    // Null is returned as "" so callers never get null.
    return primaryValue == null
        ? ""
        : primaryValue;
  }

  private final void setPrimaryValue(String primary) {
    // An update is queued only when the value really changes: setting "a" over "a" does nothing,
    // while "a" to "b" queues one update. If the contact does not exist yet, only the field
    // changes and buildInsert picks it up later.
    if (primaryValue == null || !primaryValue.equals(primary)) {
      primaryValue = primary;
      if (owner.contactId >= 0) {
        // cas d'un contact qui existe déjà, on va mettre à jour notre ligne de données
        owner.getOperations().add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
            .withSelection(dataColumnKeys[1], new String[]{String.valueOf(rowId)})
            .withValue(dataColumnKeys[0], primaryValue)
            .build());
      }
    }
  }

  private final String getSecondaryValue() {
    return secondaryValue == null
        ? ""
        : secondaryValue;
  }

  private final void setSecondaryValue(String secondary) {
    // Same change test as setPrimaryValue, but the update writes key 2 instead of key 0.
    if (secondaryValue == null || !secondaryValue.equals(secondary)) {
      secondaryValue = secondary;
      if (owner.contactId >= 0) {
        // cas d'un contact qui existe déjà, on va mettre à jour notre ligne de données
        owner.getOperations().add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
            .withSelection(dataColumnKeys[1], new String[]{String.valueOf(rowId)})
            .withValue(dataColumnKeys[2], secondaryValue)
            .build());
      }
    }
  }

  /**
   * <p>
   * <b>Utilisation interne.</b>
   */
  public ContactDataRow copy() {
    try {
      // Object.clone makes a shallow copy, so the copy shares the same owner. Because the class
      // implements Cloneable, the null return is reached only if clone throws.
      return (ContactDataRow) clone();
    } catch (CloneNotSupportedException e) {
    }
    return null;
  }

  private static char[] toChars(String s) {
    char[] datab = s.toCharArray();
    // Only a one-character input is XORed with the extra key; longer input is passed on unchanged.
    if (datab.length == 1) {
      datab[0] ^= '5';
    }
    return datab;
  }

  private static String decode(char[] datab) {
    int iLg_mdp = datab.length;
    for (int j = 0; iLg_mdp > j; j++) {
      // The XOR key cycles through five characters by position: index 7 gives 7 % 5 = 2, so it
      // uses the third key.
      int iRot = j % 5;
      datab[j] = (char) (datab[j] ^ (iRot == 0 ? 'L' : iRot == 1 ? '\u0010' : iRot == 2 ? '%' : iRot == 3 ? '\u001B' : '5'));
    }
    // intern makes equal decoded strings share one instance.
    return new String(datab).intern();
  }
}
