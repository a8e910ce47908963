/*
 * Creates and upgrades a single-table SQLite database and builds content URIs that point at
 * per-window search data. onCreate assembles its statement from fragments in a fixed,
 * non-sequential order. onUpgrade runs one statement and then reruns onCreate. The database name
 * is fragment 13 and the version is fixed at 100.
 */
package fr.pcsoft.wdjava.core.application;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public final class AppDbHelper extends SQLiteOpenHelper {
  private static final String   CONTENT_PATH    = xorDecode(toXorChars("")); //$NON-NLS-1$
  /**
   * Fragments are referenced by index in onCreate, onUpgrade, the constructor and buildSearchUri,
   * so their positions must stay stable.
   */
  private final static String[] SQL_PARTS       = { 
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")), //$NON-NLS-1$
     xorDecode(toXorChars("")) //$NON-NLS-1$
  };
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
   * is opened.
   */
  private static final int      DATABASE_VERSION = 100;

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(SQL_PARTS[2] + SQL_PARTS[7] + "" + SQL_PARTS[10] + SQL_PARTS[6] + SQL_PARTS[8] + SQL_PARTS[0] + SQL_PARTS[9] + SQL_PARTS[3] + SQL_PARTS[5] + SQL_PARTS[1] + SQL_PARTS[4]); //$NON-NLS-1$
  }

  public AppDbHelper(Context ctx) {
    super(ctx, SQL_PARTS[13], null, DATABASE_VERSION);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The upgrade has no data migration step: it runs fragment 12, then rebuilds through onCreate.
    db.execSQL(SQL_PARTS[12]); //$NON-NLS-1$
    onCreate(db);
  }

  public final Uri buildSearchUri(String pszFullWindowName) {
    // The URI is fragment 11, then the package name, CONTENT_PATH and the window name, joined by
    // literals; the window name is appended unescaped before parsing.
    return Uri.parse(new StringBuilder(SQL_PARTS[11]).append(ApplicationManager.getInstance().getPackageName()).append("").append(CONTENT_PATH).append("").append(pszFullWindowName).toString()); //$NON-NLS-1$
  }
  /**
   * Same scheme as the other classes, with key 0x54, 0x57, 0x24, 0x3A, 0x58; a single char passed
   * through toXorChars ends up XORed with 0x0C in total.
   */
  private static String xorDecode(char[] data) {
    final int KEY_LEN = 5;
    for (int i = 0, n = data.length; n > i; i++) {
       char c = data[i];
       int k;
       switch (i % KEY_LEN) {
          case 0:
             k = 0x54;
             break;
          case 1:
             k = 0x57;
             break;
          case 2:
             k = 0x24;
             break;
          case 3:
             k = 0x3A;
             break;
          default:
             k = 0x58;
             break;
       }
       data[i] = (char) (c ^ k);
    }
    return new String(data).intern();
 }

 private static char[] toXorChars(String s) {
    final char[] tmp = s.toCharArray();
    if (tmp.length == 1) {
       tmp[0] ^= 0x58;
    }
    return tmp;
 }
}
