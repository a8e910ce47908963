/*
 * Content provider for the search history table in the app's cache database, with static helpers
 * for the search bar. saveQuery passes non-empty queries to a SearchHistorySaveThread, which
 * inserts through insert and then prunes through deleteHistory. removeQuery passes its argument to
 * deleteHistory as the window filter, with a count of 0. query returns up to 10 rows for the
 * current window, optionally narrowed by a text argument, and registers the cursor for the
 * notifications that insert and delete send. update always throws.
 */
package fr.pcsoft.wdjava.ui.searchbar;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import fr.pcsoft.wdjava.core.application.AppDbHelper;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class WDSearchHistory
		extends ContentProvider
{
	/**
	 * Maximum number of rows query returns, passed to SQLite as the LIMIT text.
	 */
	private static final int QUERY_LIMIT = 10;
	private static final int MAX_HISTORY_ENTRIES = 1000;
	private static final int URI_MATCH_CODE = 1;
	private static final String SORT_ORDER=decodeChars(toPaddedChars(""));

	/**
	 * Created on first use by getUriMatcher.
	 */
	private UriMatcher	uriMatcher	= null;

@Override
public boolean onCreate() {
	// No setup is done here; each operation fetches the database from the app cache when it runs.
	return true;
}

@Override
public String getType(Uri uri) {
	// Only the single registered path has a MIME type; any other URI throws.
	if (getUriMatcher().match(uri) == URI_MATCH_CODE) {
		return STRINGS[21];
	} else {
		throw new IllegalArgumentException(STRINGS[4]);
	}
}

/**
 * Builds an optional WHERE clause from fixed fragments and deletes through the resolver, which
 * routes the call to this provider's delete. With a count of 0 and a null name, the clause stays
 * null and every row is removed. A RuntimeException is logged rather than rethrown.
 */
static final void deleteHistory(ContentResolver resolver, Uri storageUri, int nbElements, String forWindowName) {
	try {
		StringBuilder where = null;
		// A clause is built when either a count or a window name is given; for example,
		// removeQuery passes 0, so only the parts before the count section apply.
		if (nbElements > 0 || forWindowName != null) {
			where = new StringBuilder(STRINGS[11]);
			where.append(STRINGS[10]);
			where.append(STRINGS[11]);
			where.append(STRINGS[12]);
			where.append(STRINGS[1]);
			// Single quotes are doubled so the name stays inside its SQL string literal; for
			// example, it's becomes it''s.
			if (!StringUtils.isEmpty(forWindowName)) {
				where.append(STRINGS[9]);
				where.append(STRINGS[14]);
				where.append(STRINGS[8]);
				where.append(forWindowName.replace("'", "''"));
				where.append("");
			}
			// Appends SORT_ORDER and the count as text, such as 1000 when called from
			// SearchHistorySaveThread.
			if (nbElements > 0) {
				where.append(STRINGS[13]);
				where.append(SORT_ORDER);
				where.append(STRINGS[6]);
				where.append(String.valueOf(nbElements));
			}
			where.append("");
		}
		// When no clause was built, null is passed rather than an empty string.
		resolver.delete(storageUri, where != null ? where.toString() : null, null);
	} catch (RuntimeException e) {
		DebugAsserts.logError(STRINGS[7], e);
	}
}

@Override
public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
	// Rows are never edited in place; every update call throws.
	throw new UnsupportedOperationException(STRINGS[5]);
}

public static final void saveQuery(String windowName,String query) {
	// Queries that StringUtils.isEmpty accepts are dropped before any thread is started.
	if (StringUtils.isEmpty(query)) {
		return;
	}
	// The insert happens on another thread, so this method returns before the row exists.
	new SearchHistorySaveThread(query,windowName).start();
}

public static final void removeQuery(String query) {
	ApplicationManager app=ApplicationManager.getInstance();
	deleteHistory(app.getContentResolver(),app.getCache().buildSearchUri(STRINGS[1]),0,query);
}
/**
 * Returns null unless the current activity is a WDActivite whose getListenerManager returns a
 * window.
 */
final private String currentWindowName() {
	Activity currentActivity = ActivityHelper.getCurrentActivity();
	String windowName = null;
	if (currentActivity instanceof WDActivite) {
		WDFenetre currentWindow = ((WDActivite) currentActivity).getListenerManager();
		if (currentWindow != null) {
			windowName = currentWindow.getName();
		}
	}
	return windowName;
}
@Override
public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	// Any URI other than the registered path is rejected before the database is opened.
	if (getUriMatcher().match(uri) != URI_MATCH_CODE) {
		throw new IllegalArgumentException(STRINGS[4]);
	}
	SQLiteDatabase db = ApplicationManager.getInstance().getCache().getReadableDatabase();
	StringBuilder where = new StringBuilder(STRINGS[16]);
	String[] whereArgs;
	// A first selection argument that is present and not empty becomes a second bound parameter,
	// and an extra clause fragment is added for it. Otherwise only the current window name is
	// bound.
	if (selectionArgs != null && selectionArgs.length > 0 && !StringUtils.isEmpty(selectionArgs[0])) {
		whereArgs = new String[] { currentWindowName(), selectionArgs[0] + "" };
		where.append(STRINGS[19]);
	} else {
		whereArgs = new String[] { currentWindowName() };
	}
	// Selects four columns, ordered by SORT_ORDER, with at most QUERY_LIMIT (10) rows.
	Cursor result = db.query(
			STRINGS[1],
			new String[] { STRINGS[18], STRINGS[15], STRINGS[17], STRINGS[11], },
			where.toString(),
			whereArgs,
			null,
			null,
			SORT_ORDER,
			String.valueOf(QUERY_LIMIT)
	);
	// Lets the cursor be refreshed when insert or delete calls notifyChange on a matching URI.
	result.setNotificationUri(getContext().getContentResolver(), uri);
	return result;
}

private final UriMatcher getUriMatcher() {
	if (uriMatcher == null) {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Uses the app's package name as the authority and maps one path to URI_MATCH_CODE.
		uriMatcher.addURI(ApplicationManager.getInstance().getContext().getPackageName(), STRINGS[20], URI_MATCH_CODE);
	}
	return uriMatcher;
}

@Override
public Uri insert(Uri uri, ContentValues values) {
	// insert and delete check the path string directly and do not use the UriMatcher.
	if (uri == null || !uri.getPath().equals(STRINGS[2])) {
		throw new IllegalArgumentException(STRINGS[4]);
	}
	ApplicationManager app = ApplicationManager.getInstance();
	AppDbHelper cache = app.getCache();
	SQLiteDatabase db = cache.getWritableDatabase();
	// SQLiteDatabase.insert returns -1 on failure, so any id of 0 or less is reported by throwing.
	long newId = db.insert(STRINGS[1], STRINGS[3], values);
	if (newId <= 0) {
		throw new IllegalArgumentException(STRINGS[0]);
	}
	// The returned URI is the search URI with the new row id appended as its last segment; for
	// example, id 42 adds a final segment "42".
	Uri result = Uri.withAppendedPath(cache.buildSearchUri(STRINGS[1]), String.valueOf(newId));
	getContext().getContentResolver().notifyChange(result, null);
	return result;
}

@Override
public int delete(Uri uri, String selection, String[] selectionArgs) {
	if (uri == null || !uri.getPath().equals(STRINGS[2])) {
		throw new IllegalArgumentException(STRINGS[4]);
	}
	SQLiteDatabase db = ApplicationManager.getInstance().getCache().getWritableDatabase();
	// Selection and arguments go straight to SQLite; a null selection deletes every row.
	int delCount = db.delete(STRINGS[1], selection, selectionArgs);
	// Observers are notified even when no rows were deleted.
	getContext().getContentResolver().notifyChange(uri, null);
	return delCount;
}

static
{
	// Fills the 22 STRINGS slots once when the class loads, in index order. Every method reads
	// them by index, so the order must be kept.
	String [] strings=new String[22];
	int iIndex=0;
	
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	strings[iIndex++]=decodeChars(toPaddedChars(""));
	
	STRINGS=strings;
}
// Decodes an XOR-obfuscated string (5-character key cycle).
private static String decodeChars(char[] aChars2)
{
	int c=0;
	for(int i=0,iLen=aChars2.length;iLen>i;++i)
	{
		// The key is chosen by position modulo 5, as in SearchHistorySaveThread, but with a
		// different set of key characters.
		final int iRot=i%5;
		c = aChars2[i];
		switch(iRot)
		{
		case 0:
			c^='o';
			break;
		case 1:
			c^='q';
			break;
		case 2:
			c^='3';
			break;
		case 3:
			c^='\031';
			break;
		default:
			c^='q';
			break;
		}
		aChars2[i]=(char)c;
	}
	return new String(aChars2).intern();
}
private static char[] toPaddedChars(String str)
{
	final char[] aChars = str.toCharArray();
	// Only a one-character input is XORed here, with the same key as position 4 in decodeChars.
	if (aChars.length==1)
		aChars[0]^='q';
	return aChars;
}
private static final String[] STRINGS;
}
