/*
 * Copies contacts between the Android legacy Contacts provider and the static fields of
 * WDStructContact. move and search walk one cached cursor over people rows and fill the structure
 * with the current person's name, notes, phones, postal addresses, emails and organization.
 * createContact, updateContact and deleteContact write the structure back through a
 * ContentResolver. The shared static state (the cached cursor, a filtered flag, a pending-requery
 * flag and a lazily fetched group id) ties these calls together, so NEXT and PREVIOUS moves depend
 * on an earlier FIRST, LAST or search having built the cursor. Every public entry point except
 * editContact requests permissions first, and failures reach callers as ContactException.
 */
package fr.pcsoft.wdjava.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Contacts;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauDynamique;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

public class ContactSync extends ContactIntents {
    /**
     * Direction codes accepted by move. FIRST_ZONE and LAST_ZONE refresh the shared cursor before
     * positioning it. NEXT_ZONE and PREVIOUS_ZONE step whatever cursor is already cached. Any
     * other value falls to the default branch of move's switch, so the move fails.
     */
    public final static int NEXT_ZONE=2;

    public final static int LAST_ZONE=4;

    /**
     * FIRST_ZONE is also what search passes to move once it has collected its id list, so a search
     * lands on the first matching person.
     */
    public final static int FIRST_ZONE=1;

    public final static int PREVIOUS_ZONE=3;

    /**
     * Lookup table filled strictly in order by the static block below and read everywhere only by
     * numeric index. Inserting, removing or reordering an assignment there shifts every later
     * index, so each column name, selection and message key after it would change meaning.
     */
    private static final String[] stringTable;
    static {
        // Java allows a static initializer to assign, by simple name, final static fields that are
        // declared further down the class, so these assignments are legal. Each of these final
        // fields must be assigned exactly once, on every path through this block.
        sortOrder = decodeChars(toXorChars(""));
        rawContactsUri = decodeChars(toXorChars(""));
        contactsUri = decodeChars(toXorChars(""));
        contactIdColumn = decodeChars(toXorChars(""));
        // The array size must equal the number of assignments that follow. One extra line would
        // throw ArrayIndexOutOfBoundsException during class initialization, and one line too few
        // would leave a trailing entry null.
        stringTable = new String[46];
        int index = 0;
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));
        stringTable[index++] = decodeChars(toXorChars(""));

        // The projections are built from the table after it is complete, because they reuse its
        // entries. loadRow, loadPhones, loadAddresses, loadEmails and loadOrganization look their
        // columns up by name with getColumnIndex, so the order inside each projection does not
        // matter, but the set of names does.
        try {
            personProjection = new String[] { stringTable[20], stringTable[7],
                    stringTable[12] };
            phoneProjection = new String[] { stringTable[33], stringTable[23] };
            addressProjection = new String[] { stringTable[24], stringTable[23] };
            emailProjection = new String[] { stringTable[24] };
            organizationProjection = new String[] { stringTable[28],
                    stringTable[27] };
            // The id column used in hand-built selections depends on the API level. From level 5
            // upward it reuses entry 20, which is the same column that loadRow and the id queries
            // read. Below level 5 it is a separately decoded string. queryCursor, deleteContact,
            // editContact, viewContact and search all concatenate it into selections.
            idColumn = hasNewContactsApi() ? stringTable[20]
                    : decodeChars(toXorChars(""));
        } catch (SQLiteException e) {
            throw e;
        }
    }

    /**
     * Sort order for both the unfiltered and the filtered people queries in queryCursor, so a
     * search result is ordered the same way as a full listing.
     */
    private static final String sortOrder;

    /**
     * Parsed into a Uri by lookupContactId and lookupRawContactId to query raw contacts when the
     * newer contacts API is present.
     */
    protected static final String rawContactsUri;

    /**
     * Base Uri for the edit and view intents on API level 5 and above. Below that level,
     * Contacts.People.CONTENT_URI is used instead.
     */
    protected static final String contactsUri;

    /**
     * Column projected and read by lookupRawContactId. It is protected, so subclasses can use it
     * too.
     */
    protected static final String contactIdColumn;

    private static final String idColumn;

    /**
     * Columns fetched for each people row of the cached cursor: the id, the name and the notes
     * read by loadRow.
     */
    private static final String[] personProjection;

    /**
     * The phone number and type columns that loadPhones reads for each phone row.
     */
    private static final String[] phoneProjection;

    private static final String[] addressProjection;

    private static final String[] emailProjection;

    /**
     * Two organization columns, matching the service and company columns that loadOrganization
     * looks up by name.
     */
    private static final String[] organizationProjection;

    static {
        // Runs once, when the class is initialized, and registers a ContactAppHook with the
        // application manager. Because it sits after the first static block, it runs after all
        // table and projection fields are set.
        ApplicationManager.getInstance().addListener(new ContactAppHook());
    }

    /**
     * The single people cursor shared by move, getCurrentId and search. queryCursor closes and
     * replaces it, and closeCachedCursor closes it and sets it to null. A null value makes the
     * next refresh build a new query.
     */
    private static Cursor cachedCursor = null;

    /**
     * When true, the next successful NEXT or PREVIOUS move requeries the cursor and restores its
     * position before reading the row. move resets it to false after every move that obtains a
     * cursor, whether or not the move succeeded.
     */
    private static boolean needsRequery = false;

    /**
     * Caches the group that new contacts are added to. -1 means not looked up yet. 0 means the
     * lookup found no row, and createContact then skips the group step. A positive value is a real
     * group id.
     */
    private static long groupId = -1L;

    /**
     * Records whether cachedCursor was built with a search id list. It forces the next refresh to
     * rebuild instead of requery, so an unsearched FIRST or LAST drops an earlier filter instead
     * of reusing it.
     */
    private static boolean filtered = false;

    /**
     * Chooses the display name stored by createContact and updateContact. When both parts are
     * filled in, it joins first name, a space, then last name, so Prenom "Ada" and Nom "Lovelace"
     * give "Ada Lovelace". Otherwise it returns whichever single part is filled in, so Nom
     * "Lovelace" alone gives "Lovelace", and it returns an empty string when neither is filled in.
     */
    private final static String buildDisplayName() {
        try {
            return !(WDStructContact.Nom.getString().equals("")
                    || WDStructContact.Prenom.getString().equals(
                            "")) ? (WDStructContact.Prenom
                    .getString() + " " + WDStructContact.Nom.getString())
                    : (!WDStructContact.Prenom.getString().equals(
                            "") ? WDStructContact.Prenom.getString()
                            : ("".equals(
                                    WDStructContact.Nom.getString())) ? ""
                                    : WDStructContact.Nom.getString());
        } catch (SQLiteException e) {
            throw e;
        }
    }

    /**
     * Fetches the group id lazily, on the first createContact call. It keeps the first row's id
     * from the Groups table for the selection in entry 35, or stores 0 when no row matches.
     */
    private final static long getGroupId() {
        if (groupId < 0) {
            ContentResolver rs = ApplicationManager.getInstance().getContentResolver();
            // If the resolver returns a null cursor, groupId stays -1, so the lookup is attempted
            // again on the next call instead of being cached as absent.
            Cursor c = rs.query(Contacts.Groups.CONTENT_URI,
                    new String[] { stringTable[20] }, stringTable[35], null,
                    null);
            if (c != null) {
                try {
                    if (c.moveToFirst())
                        groupId = c.getLong(0);
                    else
                        groupId = 0;
                } finally {
                    // The cursor is closed in finally, so a failing getLong does not leak it.
                    c.close();
                }
            }
        }
        return groupId;
    }

    /**
     * Builds one postal string from the four home fields, in the order street, state, city,
     * country, skipping empty fields and separating the rest with single spaces. For example,
     * street "1 Main St", empty state, city "Lyon" and country "France" give "1 Main St Lyon
     * France". loadAddresses writes a stored address back only into AdresseDomicile, so after a
     * round trip the state, city and country end up inside the street field.
     */
    private static final String buildHomeAddress() {
        // Four slots, one per field, so nbParts stays between 0 and 4 and never overflows the
        // array.
        String[] parts = new String[4];
        int nbParts = 0;
        try {
            if (!WDStructContact.AdresseDomicile.getString().equals(
                    ""))
                parts[nbParts++] = WDStructContact.AdresseDomicile.getString();
            if (!WDStructContact.EtatDomicile.getString().equals(""))
                parts[nbParts++] = WDStructContact.EtatDomicile.getString();
            if (!WDStructContact.VilleDomicile.getString().equals(""))
                parts[nbParts++] = WDStructContact.VilleDomicile.getString();
            if (!WDStructContact.PaysDomicile.getString().equals(""))
                parts[nbParts++] = WDStructContact.PaysDomicile.getString();
        } catch (SQLiteException e) {
            throw e;
        }
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < nbParts; i++) {
            String s = parts[i];
            if (s != null) {
                // A space is added only before the second and later pieces, so the result has no
                // leading or trailing separator.
                if (i > 0) {
                    try {
                        buff.append(" ");
                    } catch (SQLiteException e) {
                        throw e;
                    }
                }
                buff.append(s);
            }
        }
        return buff.toString();
    }

    /**
     * Work counterpart of buildHomeAddress, built from the office street, state, city and country
     * in the same order, with the same single-space joining. For example, only city "Paris" gives
     * "Paris". On reload, loadAddresses puts the whole string into AdresseBureau alone.
     */
    private final static String buildWorkAddress() {
        String[] parts = new String[4];
        int nbParts = 0;
        try {
            if (!WDStructContact.AdresseBureau.getString().equals(""))
                parts[nbParts++] = WDStructContact.AdresseBureau.getString();
            if (!WDStructContact.EtatBureau.getString().equals(""))
                parts[nbParts++] = WDStructContact.EtatBureau.getString();
            if (!WDStructContact.VilleBureau.getString().equals(""))
                parts[nbParts++] = WDStructContact.VilleBureau.getString();
            if (!WDStructContact.PaysBureau.getString().equals(""))
                parts[nbParts++] = WDStructContact.PaysBureau.getString();
        } catch (SQLiteException e) {
            throw e;
        }
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < nbParts; i++) {
            String s = parts[i];
            if (s != null) {
                if (i > 0) {
                    try {
                        buff.append(" ");
                    } catch (SQLiteException e) {
                        throw e;
                    }
                }
                buff.append(s);
            }
        }
        return buff.toString();
    }

    /**
     * Inserts one Phones row for each non-empty phone field of the structure: home, work, mobile,
     * office mobile, home fax, work fax and pager, in that order. A single ContentValues is
     * reused. The person id is put once, and the number and type keys are overwritten before each
     * insert, so every row carries only the current pair. updateContact deletes the old phone rows
     * before calling this, which avoids duplicates.
     */
    private static final void insertPhones(long contactId,
            ContentResolver resolver) {
        ContentValues contentValues = new ContentValues(3);
        // Entry 22 holds the person-id column. It is written once and stays in the values for all
        // seven inserts.
        contentValues.put(stringTable[22], contactId);
        String s = WDStructContact.TelephoneDomicile.getString();
        try {
            if (!s.equals("")) {
                contentValues.put(stringTable[33], s);
                contentValues
                        .put(stringTable[23], Contacts.Phones.TYPE_HOME);
                resolver.insert(Contacts.Phones.CONTENT_URI, contentValues);
            }
        } catch (SQLiteException e) {
            throw e;
        }
        s = WDStructContact.TelephoneBureau.getString();
        try {
            if (!s.equals("")) {
                contentValues.put(stringTable[33], s);
                contentValues.put(stringTable[23],
                        Contacts.Phones.TYPE_WORK);
                resolver.insert(Contacts.Phones.CONTENT_URI, contentValues);
            }
        } catch (SQLiteException e) {
            throw e;
        }
        s = WDStructContact.TelephoneMobile.getString();
        try {
            if (!s.equals("")) {
                contentValues.put(stringTable[33], s);
                contentValues.put(stringTable[23],
                        Contacts.Phones.TYPE_MOBILE);
                resolver.insert(Contacts.Phones.CONTENT_URI, contentValues);
            }
        } catch (SQLiteException e) {
            throw e;
        }
        s = WDStructContact.TelephoneMobileBureau.getString();
        try {
            if (!s.equals("")) {
                contentValues.put(stringTable[33], s);
                // The literal 7 is the type written for office mobile numbers. loadPhones maps the
                // same literal back to TelephoneMobileBureau, so the two must change together.
                contentValues.put(stringTable[23], 7);
                resolver.insert(Contacts.Phones.CONTENT_URI, contentValues);
            }
        } catch (SQLiteException e) {
            throw e;
        }
        s = WDStructContact.FaxDomicile.getString();
        try {
            if (!s.equals("")) {
                contentValues.put(stringTable[33], s);
                contentValues.put(stringTable[23],
                        Contacts.Phones.TYPE_FAX_HOME);
                resolver.insert(Contacts.Phones.CONTENT_URI, contentValues);
            }
        } catch (SQLiteException e) {
            throw e;
        }
        s = WDStructContact.FaxBureau.getString();
        try {
            if (!s.equals("")) {
                contentValues.put(stringTable[33], s);
                contentValues.put(stringTable[23],
                        Contacts.Phones.TYPE_FAX_WORK);
                resolver.insert(Contacts.Phones.CONTENT_URI, contentValues);
            }
        } catch (SQLiteException e) {
            throw e;
        }
        s = WDStructContact.TelephonePager.getString();
        try {
            if (!s.equals("")) {
                contentValues.put(stringTable[33], s);
                contentValues.put(stringTable[23], Contacts.Phones.TYPE_PAGER);
                resolver.insert(Contacts.Phones.CONTENT_URI, contentValues);
            }
        } catch (SQLiteException e) {
            throw e;
        }
    }

    /**
     * Inserts each non-empty element of the Email array as a contact method of kind email under
     * the person's Uri. All of them carry TYPE_OTHER, so no home or work distinction survives a
     * save. The array is read from index 1 to getNbElementTotal(), which assumes 1-based element
     * access.
     */
    private static final void insertEmails(long contactId, Uri personUri,
            ContentResolver resolver) {
        ContentValues contentValues = new ContentValues(4);
        // The person id, kind and type are set once before the loop, and only the data key (entry
        // 24) changes between inserts.
        contentValues.put(stringTable[22], contactId);
        contentValues.put(stringTable[21],
                Contacts.KIND_EMAIL);
        contentValues.put(stringTable[23],
                Contacts.ContactMethods.TYPE_OTHER);
        for (int i = 1; i <= WDStructContact.Email.getNbElementTotal(); i++) {
            WDObjet itemEmail = WDStructContact.Email.get(i);
            if (itemEmail != null) {
                try {
                    if (!itemEmail.getString().equals("")) {
                        contentValues.put(stringTable[24],
                                itemEmail.getString());
                        // The target Uri is the person Uri with the ContactMethods path appended,
                        // which ties each email row to the person just written.
                        resolver.insert(Uri.withAppendedPath(personUri,
                                Contacts.ContactMethods.CONTENT_URI.getPath()),
                                contentValues);
                    }
                } catch (SQLiteException e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Writes up to two postal contact methods, home first and then work, using the combined
     * strings from buildHomeAddress and buildWorkAddress. Each branch re-puts all four keys, so
     * the reused ContentValues holds exactly the values of the row being inserted.
     */
    private static final void insertAddresses(long contactId, Uri personUri,
            ContentResolver resolver) {
        ContentValues contentValues = new ContentValues(4);
        String s = buildHomeAddress();
        try {
            if (!s.equals("")) {
                contentValues.put(stringTable[22], contactId);
                contentValues.put(stringTable[21],
                        Contacts.KIND_POSTAL);
                contentValues.put(stringTable[23],
                        Contacts.ContactMethods.TYPE_HOME);
                contentValues.put(stringTable[24], s);
                resolver.insert(Uri.withAppendedPath(personUri,
                        Contacts.ContactMethods.CONTENT_URI.getPath()),
                        contentValues);
            }
        } catch (SQLiteException e) {
            throw e;
        }
        s = buildWorkAddress();
        try {
            if (!s.equals("")) {
                contentValues.put(stringTable[22], contactId);
                contentValues.put(stringTable[21],
                        Contacts.KIND_POSTAL);
                contentValues.put(stringTable[23],
                        Contacts.ContactMethods.TYPE_WORK);
                contentValues.put(stringTable[24], s);
                resolver.insert(Uri.withAppendedPath(personUri,
                        Contacts.ContactMethods.CONTENT_URI.getPath()),
                        contentValues);
            }
        } catch (SQLiteException e) {
            throw e;
        }
    }

    /**
     * Adds at most one organization row, of TYPE_WORK. It is added only when the company or the
     * service is filled in, and both columns are written even if one of them is empty, so
     * loadOrganization restores both fields together.
     */
    private static final void insertOrganization(long contactId,
            ContentResolver resolver) {
        ContentValues contentValues = new ContentValues(4);
        try {
            contentValues.put(stringTable[22], contactId);
            // The person id is put before this check, but the values are sent to the provider only
            // when the check passes.
            if (!WDStructContact.Societe.getString().equals("")
                    || !WDStructContact.Service.getString().equals(
                            "")) {
                contentValues.put(stringTable[27],
                        WDStructContact.Societe.getString());
                contentValues.put(stringTable[28],
                        WDStructContact.Service.getString());
                contentValues.put(stringTable[23],
                        Contacts.Organizations.TYPE_WORK);
                resolver.insert(Contacts.Organizations.CONTENT_URI,
                        contentValues);
            }
        } catch (SQLiteException e) {
            throw e;
        }
    }

    /**
     * Reads the phone rows under people/<id> plus the sub-path in entry 32 and routes each number
     * by its type. TYPE_MOBILE, TYPE_WORK, 7, TYPE_FAX_HOME, TYPE_FAX_WORK and TYPE_PAGER have
     * their own fields. Every other type, including TYPE_HOME and the -1 used when the type column
     * is missing, falls to the default branch and sets TelephoneDomicile. When two rows share a
     * type, the later row overwrites the earlier one. An id of 0 or less does nothing.
     */
    private static final void loadPhones(long contactId)
            throws SQLiteException {
        if (contactId > 0) {
            Uri phonesUri = ContentUris.withAppendedId(
                    Contacts.People.CONTENT_URI, contactId);
            phonesUri = Uri.withAppendedPath(phonesUri,
                    stringTable[32]);
            ContentResolver resolver = ApplicationManager.getInstance().getContentResolver();
            Cursor c = resolver.query(phonesUri, phoneProjection, null, null,
                    null);
            if (c != null) {
                try {
                    int numberColIndex, typeColIndex, typePhone;
                    while (c.moveToNext()) {
                        numberColIndex = c
                                .getColumnIndex(stringTable[33]);
                        // Rows are skipped only when the number column is missing from the cursor.
                        // A null number is still passed to setValeur.
                        if (numberColIndex >= 0) {
                            String phoneNumber = c.getString(numberColIndex);
                            typeColIndex = c
                                    .getColumnIndex(stringTable[23]);
                            typePhone = -1;
                            if (typeColIndex >= 0) {
                                try {
                                    typePhone = c.getInt(typeColIndex);
                                } catch (SQLiteException e) {
                                    throw e;
                                }
                            }
                            // In Java, a default label placed first still applies only when no
                            // case matches, so this switch sends unmatched types to the home
                            // field.
                            switch (typePhone) {
                                default:
                                    try {
                                        WDStructContact.TelephoneDomicile
                                                .setValeur(phoneNumber);
                                    } catch (SQLiteException e) {
                                        throw e;
                                    }
                                    break;
                                case Contacts.Phones.TYPE_MOBILE:
                                    WDStructContact.TelephoneMobile
                                            .setValeur(phoneNumber);
                                    break;
                                case Contacts.Phones.TYPE_WORK:
                                    WDStructContact.TelephoneBureau
                                            .setValeur(phoneNumber);
                                    break;
                                case 7:
                                    WDStructContact.TelephoneMobileBureau
                                            .setValeur(phoneNumber);
                                    break;
                                case Contacts.Phones.TYPE_FAX_HOME:
                                    WDStructContact.FaxDomicile
                                            .setValeur(phoneNumber);
                                    break;
                                case Contacts.Phones.TYPE_FAX_WORK:
                                    WDStructContact.FaxBureau
                                            .setValeur(phoneNumber);
                                    break;
                                case Contacts.Phones.TYPE_PAGER:
                                    WDStructContact.TelephonePager
                                            .setValeur(phoneNumber);
                                    break;
                            }
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
    }

    /**
     * Rebuilds the Email array from the person's email rows using the selection in entry 26, which
     * is bound to the id. The old array is released first and replaced by a new dynamic array
     * sized to the row count, and NbEmail gets that count. For example, three rows give NbEmail 3
     * with elements 1 to 3 filled in cursor order.
     */
    private static final void loadEmails(long contactId)
            throws SQLiteException {
        if (contactId > 0) {
            ContentResolver resolver = ApplicationManager.getInstance().getContentResolver();
            Cursor c = resolver.query(
                    Contacts.ContactMethods.CONTENT_EMAIL_URI,
                    emailProjection, stringTable[26],
                    new String[] { String.valueOf(contactId) }, null);
            if (c != null) {
                try {
                    int countRows = c.getCount();
                    WDStructContact.Email.release();
                    // The new array is sized before the rows are read, so the running index
                    // emailIndex, which starts at 1, stays within 1..countRows.
                    WDStructContact.Email = new WDTableauDynamique(1, new int[] { countRows }, 0,
                            WDChaine.getTypeInfo());
                    WDStructContact.NbEmail.setValeur(countRows);
                    String emailValue;
                    int dataColIndex = c.getColumnIndex(stringTable[24]);
                    // If the data column is missing, the array keeps its new size but no element
                    // is filled.
                    if (dataColIndex >= 0) {
                        try {
                            int emailIndex = 1;
                            while (c.moveToNext()) {
                                emailValue = c.getString(dataColIndex);
                                WDStructContact.Email.get(emailIndex++).setValeur(
                                        emailValue);
                            }
                        } catch (SQLiteException e) {
                            throw e;
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
    }

    /**
     * Reads postal contact methods for the person. Entry 31 is a selection with two parameters,
     * bound to the id and Contacts.KIND_POSTAL. Only TYPE_WORK and TYPE_HOME rows are copied, into
     * AdresseBureau and AdresseDomicile, and other types or a missing type column (-1) are
     * ignored. A later row of the same type overwrites the earlier one.
     */
    private static final void loadAddresses(long contactId)
            throws SQLiteException {
        if (contactId > 0) {
            ContentResolver resolver = ApplicationManager.getInstance().getContentResolver();
            Cursor c = resolver.query(Contacts.ContactMethods.CONTENT_URI,
                    addressProjection, stringTable[31], new String[] {
                            String.valueOf(contactId),
                            String.valueOf(Contacts.KIND_POSTAL) }, null);
            if (c != null) {
                try {
                    int dataColIndex = c.getColumnIndex(stringTable[24]);
                    if (dataColIndex >= 0) {
                        while (c.moveToNext()) {
                            String addressValue = c.getString(dataColIndex);
                            int typeColIndex = c
                                    .getColumnIndex(stringTable[23]);
                            int addressType = -1;
                            if (typeColIndex >= 0) {
                                try {
                                    addressType = c.getInt(typeColIndex);
                                } catch (SQLiteException e) {
                                    throw e;
                                }
                            }
                            switch (addressType) {
                                case Contacts.ContactMethods.TYPE_WORK:
                                    try {
                                        WDStructContact.AdresseBureau
                                                .setValeur(addressValue);
                                    } catch (SQLiteException e) {
                                        throw e;
                                    }
                                    break;
                                case Contacts.ContactMethods.TYPE_HOME:
                                    try {
                                        WDStructContact.AdresseDomicile
                                                .setValeur(addressValue);
                                    } catch (SQLiteException e) {
                                        throw e;
                                    }
                                    break;
                            }
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
    }

    /**
     * Reads organization rows under people/<id> plus the sub-path in entry 39 and copies service
     * and company from TYPE_WORK rows only. Null values become empty strings. The type column
     * (entry 23) is looked up by name. When the cursor lacks it, type stays -1 and the row is
     * skipped.
     */
    private static final void loadOrganization(long contactId)
            throws SQLiteException {
        if (contactId > 0) {
            Uri organizationsUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                    Contacts.People.CONTENT_URI, contactId),
                    stringTable[39]);
            Cursor c = ApplicationManager.getInstance().getContentResolver().query(
                    organizationsUri,
                    organizationProjection, null, null, null);
            if (c != null) {
                try {
                    String csi = stringTable[28];
                    int colServiceIndex = c.getColumnIndex(csi);
                    String csp = stringTable[27];
                    int colSocieteIndex = c.getColumnIndex(csp);
                    // Rows are scanned only if at least one of the two value columns exists. Each
                    // present column is then written independently.
                    if (colServiceIndex >= 0 || colSocieteIndex >= 0) {
                        while (c.moveToNext()) {
                            int colTypeIndex = c
                                    .getColumnIndex(stringTable[23]);
                            int type = -1;
                            try {
                                if (colTypeIndex >= 0)
                                    type = c.getInt(colTypeIndex);
                            } catch (SQLiteException e) {
                                throw e;
                            }
                            if (type == Contacts.Organizations.TYPE_WORK) {
                                if (colServiceIndex >= 0) {
                                    String cieName = c
                                            .getString(colServiceIndex);
                                    WDStructContact.Service
                                            .setValeur(cieName == null ? ""
                                                    : cieName);
                                }
                                if (colSocieteIndex >= 0) {
                                    String cieName = c
                                            .getString(colSocieteIndex);
                                    WDStructContact.Societe
                                            .setValeur(cieName == null ? ""
                                                    : cieName);
                                }
                            }
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
    }

    /**
     * Fills WDStructContact from one people row plus its detail tables. The ID is set in every
     * case. infoTypes is a bit mask where 0 means everything: bit 1 loads name and notes, 2
     * phones, 8 addresses, 4 emails and 16 organization. For example, infoTypes 6 (2 | 4) loads
     * phones and emails and leaves name, notes, addresses and organization untouched.
     */
    private static final void loadRow(Cursor person, int infoTypes)
            throws SQLiteException {
        String colName;
        int colIndex;
        colName = stringTable[20];
        colIndex = person.getColumnIndex(colName);
        // If the id column is absent, contactId stays 0, and the detail loaders return at once
        // because they require an id above 0.
        long contactId = 0;
        try {
            if (colIndex >= 0)
                contactId = person.getLong(colIndex);
        } catch (SQLiteException e) {
            throw e;
        }
        WDStructContact.ID.setValeur(contactId);
        // The name comes only from the column in entry 7. Both the name and notes columns must be
        // present in the cursor's projection, or the fields are set to empty strings.
        if (infoTypes == 0 || (infoTypes & (1)) == (1)) {
            colName = stringTable[7];
            colIndex = person.getColumnIndex(colName);
            String value = "";
            WDStructContact.Nom
                    .setValeur(colIndex >= 0 ? person.getString(colIndex)
                            : value);
            colName = stringTable[12];
            colIndex = person.getColumnIndex(colName);
            WDStructContact.Notes
                    .setValeur(colIndex >= 0 ? person.getString(colIndex)
                            : value);
        }
        // Details are loaded in the order phones, addresses, emails, organization. Each loader
        // queries the provider separately.
        if (infoTypes == 0 || (infoTypes & (2)) == (2)) {
            try {
                loadPhones(contactId);
            } catch (SQLiteException e) {
                throw e;
            }
        }
        if (infoTypes == 0 || (infoTypes & (8)) == (8)) {
            try {
                loadAddresses(contactId);
            } catch (SQLiteException e) {
                throw e;
            }
        }
        if (infoTypes == 0 || (infoTypes & (4)) == (4)) {
            try {
                loadEmails(contactId);
            } catch (SQLiteException e) {
                throw e;
            }
        }
        if (infoTypes == 0 || (infoTypes & (16)) == (16)) {
            try {
                loadOrganization(contactId);
            } catch (SQLiteException e) {
                throw e;
            }
        }
    }

    /**
     * Returns the shared people cursor, rebuilding or refreshing it only when refresh is true.
     * With refresh false it returns whatever is cached, which may be null. With refresh true it
     * rebuilds when there is no cursor, the previous one was filtered, or a search list is given.
     * Otherwise it calls requery on the existing cursor. For example, FIRST without search queries
     * everything, a second FIRST requeries, a search rebuilds a filtered cursor, and the next
     * plain FIRST rebuilds an unfiltered one because filtered is true.
     */
    private static final Cursor queryCursor(boolean refresh, String[] search) {
        if (refresh) {
            try {
                // The old cursor is closed before it is replaced, so each rebuild releases the
                // previous query's resources.
                if (cachedCursor == null || filtered || search != null) {
                    if (cachedCursor != null)
                        cachedCursor.close();
                    c: {
                        try {
                            // The flag is updated before querying, so it describes the cursor that
                            // is about to be stored.
                            filtered = search != null;
                            if (!filtered) {
                                cachedCursor = ApplicationManager.getInstance().getContentResolver()
                                        .query(Contacts.People.CONTENT_URI,
                                                personProjection, null, null,
                                                sortOrder);
                                // Leaving the labelled block skips the filtered query below,
                                // because the unfiltered cursor is already stored.
                                break c;
                            }
                        } catch (SQLiteException e) {
                            throw e;
                        }
                        // The filter is text built from idColumn, the fragment in entry 30 and the
                        // joined ids, with no bound arguments. The ids come from search's id
                        // queries.
                        StringBuffer buf = new StringBuffer(idColumn).append(
                                stringTable[30]).append(
                                StringUtils.join(search, ""))
                                .append("");
                        cachedCursor = ApplicationManager.getInstance().getContentResolver()
                                .query(Contacts.People.CONTENT_URI,
                                        personProjection, buf.toString(), null,
                                        sortOrder);
                    }
                } else
                    cachedCursor.requery();
            } catch (SQLiteException e) {
                throw e;
            }
        }
        return cachedCursor;
    }

    /**
     * Maps a raw contact id to its contact id with the selection in entry 45 on the raw contacts
     * Uri, and reads the column in entry 20 from the first row. If no row matches, it throws
     * ContactException with the message for entry 17 and the id. If the resolver returns null, it
     * returns the input unchanged.
     */
    private static final long lookupContactId(long rawContactId)
            throws ContactException {
        long contactId;
        ContentResolver resolver = ApplicationManager.getInstance().getContentResolver();
        Uri rawContactUri = Uri.parse(rawContactsUri);
        String[] projection = new String[] { stringTable[20] };
        String selection = stringTable[45];
        String[] selectionArgs = { String.valueOf(rawContactId) };
        Cursor cursor = resolver.query(rawContactUri, projection, selection,
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    contactId = cursor.getLong(cursor
                            .getColumnIndex(stringTable[20]));
                else
                    throw new ContactException(Messages.getMessage(
                            stringTable[17], String.valueOf(rawContactId)));
            } finally {
                cursor.close();
            }
        } else {
            contactId = rawContactId;
        }
        return contactId;
    }

    /**
     * Performs the reverse lookup: it selects raw contacts with entry 25 bound to the given id and
     * returns contactIdColumn from the first row. No match throws the same not-found
     * ContactException as lookupContactId. A null cursor returns the input id.
     */
    private static final long lookupRawContactId(long contactId)
            throws ContactException {
        ContentResolver resolver = ApplicationManager.getInstance().getContentResolver();
        Uri rawContactUri = Uri.parse(rawContactsUri);
        String[] projection = new String[] { contactIdColumn };
        String selection = stringTable[25];
        String[] selectionArgs = { String.valueOf(contactId) };
        Cursor cursor = resolver.query(rawContactUri, projection, selection,
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    contactId = cursor.getLong(cursor
                            .getColumnIndex(contactIdColumn));
                else
                    throw new ContactException(Messages.getMessage(
                            stringTable[17], String.valueOf(contactId)));
            } finally {
                cursor.close();
            }
        }
        return contactId;
    }

    /**
     * Positions the shared cursor and loads the row into WDStructContact, passing profile to
     * loadRow as its bit mask. The structure is reset before the move, so a failed move leaves it
     * cleared with EnDehors true. A failed FIRST or LAST throws with the message in entry 36. A
     * failed NEXT or PREVIOUS, including an unknown direction, throws a ContactException with no
     * looked-up message. A missing cursor throws with entry 37.
     */
    public final static void move(int codeDirection, String[] search,
            int profile) throws ContactException {
        try {
            PermissionManager.requestPermissionsDefault(new String[] { stringTable[16] });
        } catch (PermissionException e) {
            throw new ContactException(
                    101791, e.getMessage());
        }
        WDStructContact.reset();
        boolean rec = false;
        Cursor cursor;
        try {
            // Only FIRST and LAST rebuild or requery the cursor. NEXT and PREVIOUS step the
            // current cursor as it is, and the search list is ignored when refresh is false.
            rec = (codeDirection == FIRST_ZONE)
                    || (codeDirection == LAST_ZONE);
            cursor = queryCursor(rec, search);
        } catch (SQLiteException e) {
            throw e;
        }
        if (cursor != null) {
            boolean success = false;
            switch (codeDirection) {
                case FIRST_ZONE:
                    success = cursor.moveToFirst();
                    break;
                case NEXT_ZONE:
                    success = cursor.moveToNext();
                    break;
                case PREVIOUS_ZONE:
                    success = cursor.moveToPrevious();
                    break;
                case LAST_ZONE:
                    success = cursor.moveToLast();
                    break;
                // An unknown direction only triggers a debug assertion. success stays false, so
                // the method then throws as for a failed step.
                default:
                    DebugAsserts.fail(stringTable[38]);
                    break;
            }
            try {
                // If a requery was requested, the position reached by NEXT or PREVIOUS is saved,
                // the cursor is refreshed and the saved position is restored. If the refreshed
                // result has fewer rows, moveToPosition fails and the move is reported as out of
                // range.
                if (needsRequery && success && codeDirection != FIRST_ZONE
                        && codeDirection != LAST_ZONE) {
                    int position = cursor.getPosition();
                    cursor.requery();
                    success = cursor.moveToPosition(position);
                }
            } finally {
                // The flag is cleared in finally, so a failed requery does not leave it set for
                // the next move.
                needsRequery = false;
            }
            // EnDehors is set before the row is loaded, so it is true exactly when the cursor is
            // not on a row.
            WDStructContact.EnDehors.setValeur(!success);
            if (success) {
                try {
                    loadRow(cursor, profile);
                } catch (SQLiteException e) {
                    throw new ContactException(Messages
                            .getMessage(stringTable[18]), e
                            .getMessage());
                }
            } else if (codeDirection == FIRST_ZONE
                    || codeDirection == LAST_ZONE)
                throw new ContactException(Messages
                        .getMessage(stringTable[36]));
            else
                throw new ContactException("");
        } else
            throw new ContactException(Messages
                    .getMessage(stringTable[37]));
    }

    /**
     * Inserts a new person from the structure. Entry 6 gets the display name and entry 12 gets the
     * notes. The new id is the last path segment of the returned Uri. The person is added to the
     * cached group when one exists, then its phones, addresses, emails and organization are
     * inserted, and the id is stored back into WDStructContact.ID. Any exception becomes a
     * ContactException with the message in entry 29.
     */
    public final static void createContact() throws ContactException {
        try {
            PermissionManager.requestPermissionsDefault(stringTable[16],
                    stringTable[9]);
        } catch (PermissionException e) {
            throw new ContactException(
                    101791, e.getMessage());
        }
        ContentValues person = new ContentValues(2);
        person.put(stringTable[6],
                buildDisplayName());
        person.put(stringTable[12],
                WDStructContact.Notes.getString());
        ContentResolver resolver = ApplicationManager.getInstance().getContentResolver();
        try {
            Uri personUri = resolver.insert(Contacts.People.CONTENT_URI,
                    person);
            // If the insert returns null, no detail rows are written, ID is left unchanged and no
            // exception is raised.
            if (personUri != null) {
                long contactId = WDConversions.parseLong(personUri
                        .getLastPathSegment());
                long groupId = getGroupId();
                if (groupId > 0) {
                    Contacts.People.addToGroup(resolver, contactId, groupId);
                }
                insertPhones(contactId, resolver);
                insertAddresses(contactId, personUri, resolver);
                insertEmails(contactId, personUri, resolver);
                insertOrganization(contactId, resolver);
                // ID is set only after every detail insert has succeeded, so a failure part-way
                // leaves the person row created but ID not updated.
                WDStructContact.ID.setValeur(contactId);
            }
        } catch (Exception e) {
            throw new ContactException(Messages.getMessage(stringTable[29]),
                    e.getMessage());
        }
    }

    /**
     * Returns the id of the contact to act on: WDStructContact.ID if it is non-zero, otherwise the
     * id column of the cached cursor's current row. The cursor is not refreshed here. An error is
     * signalled through WDErreurManager when there is no cursor or it is not on a row.
     */
    private static final long getCurrentId() {
        long contactId = WDStructContact.ID.getLong();
        if (contactId == 0) {
            Cursor personCursor = queryCursor(false, null);
            if (personCursor == null || personCursor.isBeforeFirst()
                    || personCursor.isAfterLast()) {
                try {
                    WDErreurManager.signalError(Messages
                            .getMessage(stringTable[19]));
                } catch (SQLiteException e) {
                    throw e;
                }
            }
            contactId = personCursor.getLong(personCursor
                    .getColumnIndex(stringTable[20]));
        }
        return contactId;
    }

    /**
     * Rewrites the current contact. It first reads the existing person row with all its columns,
     * then writes notes, and writes the display name into both the entry-6 and entry-7 columns.
     * Detail rows are replaced only if the update touches at least one row. If the person row is
     * not found, nothing is written and no exception is raised. Any exception becomes a
     * ContactException with the message in entry 15, and the cursor is closed in finally.
     */
    public final static void updateContact() throws ContactException {
        try {
            PermissionManager.requestPermissionsDefault(stringTable[16],
                    stringTable[9]);
        } catch (PermissionException e) {
            throw new ContactException(
                    101791, e.getMessage());
        }
        long contactId = getCurrentId();
        Cursor personCursor = null;
        try {
            ContentResolver resolver = ApplicationManager.getInstance().getContentResolver();
            String name = buildDisplayName();
            Uri personUri = ContentUris.withAppendedId(
                    Contacts.People.CONTENT_URI, contactId);
            ContentValues values = null;
            personCursor = resolver.query(personUri, null, null, null, null);
            if (personCursor.moveToFirst()) {
                values = new ContentValues();
                values.put(stringTable[12],
                        WDStructContact.Notes.getString());
                values.put(stringTable[6], name);
                // The same built name goes into both columns, so loadRow, which reads entry 7,
                // returns the combined first and last name after a save.
                values.put(stringTable[7], name);
                // Keep the existing values of the columns not edited here
                int columnIndex = personCursor.getColumnIndex(stringTable[14]);
                if (columnIndex >= 0) {
                    values.put(stringTable[14], personCursor
                            .getString(columnIndex));
                }
                columnIndex = personCursor.getColumnIndex(stringTable[10]);
                if (columnIndex >= 0) {
                    values.put(stringTable[10], personCursor
                            .getInt(columnIndex));
                }
                columnIndex = personCursor.getColumnIndex(stringTable[3]);
                if (columnIndex >= 0) {
                    values.put(stringTable[3], personCursor
                            .getString(columnIndex));
                }
                columnIndex = personCursor.getColumnIndex(stringTable[2]);
                if (columnIndex >= 0) {
                    values.put(stringTable[2], personCursor
                            .getString(columnIndex));
                }
                columnIndex = personCursor.getColumnIndex(stringTable[11]);
                if (columnIndex >= 0) {
                    values.put(stringTable[11], personCursor
                            .getInt(columnIndex));
                }
                columnIndex = personCursor.getColumnIndex(stringTable[5]);
                if (columnIndex >= 0) {
                    values.put(stringTable[5], personCursor
                            .getInt(columnIndex));
                }
                columnIndex = personCursor
                        .getColumnIndex(stringTable[13]);
                if (columnIndex >= 0) {
                    values.put(stringTable[13], personCursor
                            .getInt(columnIndex));
                }
                // Each kind is cleared for this person id before being inserted again: phones,
                // then postal methods with entry 1, then emails with entry 0, then organizations.
                // Calling an insert without its delete would duplicate rows on every save.
                if (resolver.update(personUri, values, null, null) > 0) {
                    resolver.delete(Contacts.Phones.CONTENT_URI,
                            stringTable[8],
                            new String[] { String.valueOf(contactId) });
                    insertPhones(contactId, resolver);
                    resolver.delete(Contacts.ContactMethods.CONTENT_URI,
                            stringTable[1],
                            new String[] { String.valueOf(contactId) });
                    insertAddresses(contactId, personUri, resolver);
                    resolver.delete(Contacts.ContactMethods.CONTENT_URI,
                            stringTable[0],
                            new String[] { String.valueOf(contactId) });
                    insertEmails(contactId, personUri, resolver);
                    resolver.delete(Contacts.Organizations.CONTENT_URI,
                            stringTable[4],
                            new String[] { String.valueOf(contactId) });
                    insertOrganization(contactId, resolver);
                }
            }
        } catch (Exception e) {
            throw new ContactException(Messages.getMessage(stringTable[15]),
                    e.getMessage());
        } finally {
            if (personCursor != null)
                personCursor.close();
        }
    }

    /**
     * Deletes people rows whose id column, combined with the clause in entry 34, matches the
     * current id. Only SQLiteException is wrapped, with the message in entry 44. Other runtime
     * exceptions propagate unchanged.
     */
    public final static void deleteContact() throws ContactException {
        try {
            PermissionManager.requestPermissionsDefault(stringTable[16],
                    stringTable[9]);
        } catch (PermissionException e) {
            throw new ContactException(
                    101791, e.getMessage());
        }
        long contactId = getCurrentId();
        try {
            ContentResolver resolver = ApplicationManager.getInstance().getContentResolver();
            Uri personUri = Contacts.People.CONTENT_URI;
            resolver.delete(personUri, idColumn + stringTable[34],
                    new String[] { String.valueOf(contactId) });
        } catch (SQLiteException e) {
            throw new ContactException(Messages.getMessage(stringTable[44]),
                    e.getMessage());
        }
    }

    /**
     * Opens the system editor for a contact. An id of 0 or less means the current one. On API
     * level 5 and above, the id is passed through lookupRawContactId and appended to contactsUri.
     * Below that level, the id is first checked to exist in People, and a missing id throws the
     * not-found ContactException. A ContactException raised by the launcher propagates as is, and
     * any other failure is wrapped with the message in entry 15.
     */
    public final static void editContact(long contactId)
            throws ContactException {
        if (contactId <= 0)
            contactId = getCurrentId();
        if (hasNewContactsApi()) {
            contactId = lookupRawContactId(contactId);
        } else {
            // When the cursor is null, the existence check is skipped and the editor is opened
            // with the unchecked id.
            Cursor cursor = ApplicationManager.getInstance().getContentResolver().query(Contacts.People.CONTENT_URI,
                    new String[] { stringTable[20] },
                    idColumn + stringTable[34],
                    new String[] { String.valueOf(contactId) }, null);
            if (cursor != null) {
                try {
                    if (!cursor.moveToFirst())
                        throw new ContactException(Messages.getMessage(
                                stringTable[17], String.valueOf(contactId)));
                } finally {
                    cursor.close();
                }
            }
        }
        Uri personUri;
        try {
            personUri = hasNewContactsApi() ? Uri.parse(contactsUri)
                    : Contacts.People.CONTENT_URI;
        } catch (Exception e) {
            throw e;
        }
        // The Uri handed to the launcher is the base Uri followed by the resolved id, for example
        // base/42 for id 42.
        ContactIntentLauncher l = new ContactIntentLauncher(
                ActivityHelper.getCurrentActivity(), ContactAction.EDIT,
                ContentUris.withAppendedId(personUri, contactId));
        try {
            l.execute2();
        } catch (Exception e) {
            // The inner try only re-throws ContactException unchanged. Everything else falls
            // through to the wrapping throw below.
            try {
                if (e instanceof ContactException)
                    throw (ContactException) e;
            } catch (Exception e1) {
                throw e1;
            }
            throw new ContactException(Messages
                    .getMessage(stringTable[15]), e
                    .getMessage());
        }
    }

    /**
     * Shows a contact through the inherited launchIntent. It requests permissions, then resolves
     * the id the same way editContact does: the current contact for 0 or less, a raw-contact
     * lookup from API level 5, or an existence check in People below that. The Uri is the base Uri
     * followed by the id.
     */
    public final static void viewContact(long contactId)
            throws ContactException {
        try {
            PermissionManager.requestPermissionsDefault(new String[] { stringTable[16] });
        } catch (PermissionException e) {
            throw new ContactException(
                    101791, e.getMessage());
        }
        if (contactId <= 0)
            contactId = getCurrentId();
        if (hasNewContactsApi()) {
            contactId = lookupRawContactId(contactId);
        } else {
            Cursor cursor = ApplicationManager.getInstance().getContentResolver().query(Contacts.People.CONTENT_URI,
                    new String[] { stringTable[20] },
                    idColumn + stringTable[34],
                    new String[] { String.valueOf(contactId) }, null);
            if (cursor != null) {
                try {
                    if (!cursor.moveToFirst())
                        throw new ContactException(Messages.getMessage(
                                stringTable[17], String.valueOf(contactId)));
                } finally {
                    cursor.close();
                }
            }
        }
        launchIntent(ContentUris.withAppendedId(
                hasNewContactsApi() ? Uri.parse(contactsUri)
                        : Contacts.People.CONTENT_URI, contactId));
    }

    /**
     * Lets the user create or pick a contact through the inherited intent helpers, then loads it
     * into the structure. newContact true uses the two-argument createContact overload, not the
     * no-argument method in this class. On API level 5 and above, the returned id is translated by
     * lookupContactId before loadContact runs. A negative id skips loading.
     */
    public static void loadSelectedContact(boolean newContact)
            throws ContactException {
        try {
            PermissionManager.requestPermissionsDefault(new String[] { stringTable[16] });
        } catch (PermissionException e) {
            throw new ContactException(
                    101791, e.getMessage());
        }
        long contactId = newContact ? (createContact(null, null))
                : (pickContactId((WDContact) null));
        if (contactId >= 0)
            loadContact(hasNewContactsApi() ? lookupContactId(contactId)
                    : contactId);
    }

    /**
     * Loads every kind of information for one person id. The query uses a null projection, so all
     * columns are returned, and loadRow is called with mask 0. EnDehors is true when the id has no
     * row, and that case throws the not-found ContactException with the id. The cursor is closed
     * in finally on every path.
     */
    public final static void loadContact(long contactId)
            throws ContactException {
        try {
            PermissionManager.requestPermissionsDefault(new String[] { stringTable[16] });
        } catch (PermissionException e) {
            throw new ContactException(
                    101791, e.getMessage());
        }
        Cursor person = null;
        Uri personUri = ContentUris.withAppendedId(
                Contacts.People.CONTENT_URI, contactId);
        person = ApplicationManager.getInstance().getContentResolver().query(personUri, null, null, null,
                null);
        try {
            boolean res = person.moveToFirst();
            WDStructContact.EnDehors.setValeur(!res);
            if (res) {
                try {
                    loadRow(person, 0);
                } catch (SQLiteException e) {
                    throw new ContactException(Messages
                            .getMessage(stringTable[18]), e
                            .getMessage());
                }
            } else
                throw new ContactException(Messages.getMessage(
                        stringTable[17], String.valueOf(contactId)));
        } finally {
            if (person != null)
                person.close();
        }
    }

    /**
     * Narrows contacts down by successive criteria and then moves to the first match. criteria
     * holds pairs of search text and option: options 1 and 4 search People, 2 searches emails, 3
     * searches organizations, and other options are skipped and keep the previous list. The text
     * is bound as the single selection argument. The result list is passed to move, so no usable
     * criterion means an unfiltered listing.
     */
    public static final void search(WDObjet[] criteria, boolean startsWith)
            throws ContactException {
        try {
            PermissionManager.requestPermissionsDefault(new String[] {
                stringTable[16]});
        } catch (PermissionException e) {
            throw new ContactException(
                    101791, e.getMessage());
        }
        String[] idMatches = null;
        Cursor idsCursor;
        // Integer division pairs up the elements, so an odd trailing element is ignored. For
        // example, five elements give two criteria.
        int countCriteria = criteria.length / 2;
        for (int i = 0; i < countCriteria; i++) {
            int indexCriteria = i * 2;
            String text = criteria[indexCriteria].getString();
            if (startsWith)
                text = "" + text + "";
            int option = criteria[indexCriteria + 1].getInt();
            Uri queryUri;
            String colId;
            String[] projection = null;
            String selection = null;
            String[] selectionArgs = new String[] { text };
            StringBuffer buff;
            ContentResolver resolver = ApplicationManager.getInstance().getContentResolver();
            // Each criterion is restricted to the ids matched by the previous one
            switch (option) {
                case 1:
                case 4:
                    {
                        queryUri = Contacts.People.CONTENT_URI;
                        colId = idColumn;
                        projection = new String[] { stringTable[20] };
                        buff = new StringBuffer();
                        // From the second criterion on, the query adds the fragment in entry 42,
                        // the id column, the fragment in entry 30 and the ids found so far, so
                        // each step can only shrink the set.
                        if (idMatches != null) {
                            buff.append(stringTable[42]).append(colId)
                                    .append(stringTable[30]).append(
                                            StringUtils.join(idMatches,
                                                    ""))
                                    .append("");
                        }
                        selection = stringTable[41] + buff.toString();
                    }
                    break;
                case 2:
                    {
                        queryUri = Contacts.ContactMethods.CONTENT_EMAIL_URI;
                        // For emails and organizations, the id read back is the person-id column
                        // (entry 22), so every branch produces person ids that the next criterion
                        // and move can filter on.
                        colId = stringTable[22];
                        projection = new String[] { colId };
                        buff = new StringBuffer();
                        if (idMatches != null) {
                            buff.append(stringTable[42]).append(colId)
                                    .append(stringTable[30]).append(
                                            StringUtils.join(idMatches,
                                                    ""))
                                    .append("");
                        }
                        selection = stringTable[43] + buff.toString();
                    }
                    break;
                case 3:
                    {
                        queryUri = Contacts.Organizations.CONTENT_URI;
                        colId = stringTable[22];
                        projection = new String[] { colId };
                        buff = new StringBuffer();
                        if (idMatches != null) {
                            buff.append(stringTable[42]).append(colId)
                                    .append(stringTable[30]).append(
                                            StringUtils.join(idMatches,
                                                    ""))
                                    .append("");
                        }
                        selection = stringTable[40] + buff.toString();
                    }
                    break;
                // An unknown option sets queryUri to null, which makes idsCursor null below and
                // leaves idMatches as the previous step left it.
                default:
                    queryUri = null;
                    colId = "";
                    break;
            }
            idsCursor = (queryUri != null) ? resolver.query(queryUri,
                    projection, selection, selectionArgs, null) : null;
            if (idsCursor != null) {
                try {
                    // The list is replaced, not merged, with exactly as many slots as rows. A
                    // criterion that matches nothing yields an empty, non-null array, and move
                    // still builds a filtered cursor from it.
                    idMatches = new String[idsCursor.getCount()];
                    int colIndex = idsCursor.getColumnIndex(colId);
                    int j = 0;
                    while (idsCursor.moveToNext()) {
                        String contactId = idsCursor.getString(colIndex);
                        idMatches[j++] = contactId;
                    }
                } finally {
                    idsCursor.close();
                }
            }
        }
        // Mask 0 makes move load every kind of information for the first matching person.
        move(FIRST_ZONE, idMatches, 0);
    }

    /**
     * Closes and forgets the shared cursor. It is package-visible for other code in this package.
     * It can be called repeatedly, and the next refreshing queryCursor call builds a new query
     * because cachedCursor is null.
     */
    static void closeCachedCursor() {
        try {
            if (cachedCursor != null) {
                if (!cachedCursor.isClosed())
                    cachedCursor.close();
                cachedCursor = null;
            }
        } catch (SQLiteException e) {
            throw e;
        }
    }

    /**
     * The newer contacts API is assumed from API level 5 upward. This decides the id column, the
     * edit and view Uris and the id translation steps.
     */
    private static final boolean hasNewContactsApi() {
        try {
            return DeviceUtils.getApiLevel() >= 5;
        } catch (SQLiteException e) {
            throw e;
        }
    }

    // XOR-decodes an entry of the obfuscated string table
    private static String decodeChars(char[] chars) {
        // Transforms the array in place: each char is XORed with a key chosen by its position
        // modulo 5. For example, index 7 gives 7 % 5 = 2 and key 87, and index 4 falls to the
        // default key 50. The chars are then turned into an interned String, so equal results
        // share one instance.
        int charsLen = chars.length;
        for (int i = 0; charsLen > i; i++) {
            char currentChar = chars[i];
            int xorValue = 0;
            switch (i % 5) {
                case 0:
                    xorValue = 101;
                    break;
                case 1:
                    xorValue = 127;
                    break;
                case 2:
                    xorValue = 87;
                    break;
                case 3:
                    xorValue = 2;
                    break;
                default:
                    xorValue = 50;
                    break;
            }
            chars[i] = (char) (currentChar ^ xorValue);
        }
        // The char array passed in is overwritten, so callers hand over a fresh array from
        // toXorChars each time.
        return new String(chars).intern();
    }

    /**
     * Produces the char array for decodeChars. A one-char input has its single char XORed with 50
     * first, so decodeChars then applies its position-0 key on top of that. Longer inputs are
     * passed through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 50;
        return chars;
    }
}
