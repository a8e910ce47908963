/*
 * Static helpers that close an Android Cursor and read one typed value from the current row by
 * column name. Each getter looks up the column index and runs a debug assertion that it is not
 * negative. If execution continues with a missing column, the getter returns a neutral value (0,
 * an empty string or false) instead of asking the cursor for an invalid index.
 */
package fr.pcsoft.wdjava.database.cursor;

import android.database.Cursor;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

public class CursorUtils {
	/**
	 * Label passed to every debug assertion in this class.
	 */
	private static final String tag = decode(prepareChars(""));

	/**
	 * Null and already-closed cursors are skipped, so this can be called unconditionally during
	 * cleanup.
	 */
	public static final void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

	public static final int getInt(Cursor c, String columnName) {
		int idx = c.getColumnIndex(columnName);
		DebugAsserts.assertGreaterOrEqual(idx, 0L, tag);
		return idx < 0 ? 0 : c.getInt(idx);
	}

	public static final String getString(Cursor c, String columnName) {
		int idx = c.getColumnIndex(columnName);
		DebugAsserts.assertGreaterOrEqual(idx, 0L, tag);
		return idx < 0 ? "" : c.getString(idx);
	}

	public static final long getLong(Cursor c, String columnName) {
		int idx = c.getColumnIndex(columnName);
		DebugAsserts.assertGreaterOrEqual(idx, 0L, tag);
		return idx < 0 ? 0 : c.getLong(idx);
	}

	public static final boolean getBoolean(Cursor c, String columnName) {
		int idx = c.getColumnIndex(columnName);
		DebugAsserts.assertGreaterOrEqual(idx, 0L, tag);
		// Booleans are read as integers, and any nonzero value counts as true; for example, a
		// stored 2 gives true.
		return idx < 0 ? false : c.getInt(idx) != 0;
	}

	private static final char[] prepareChars(final String chars) {
		final char[] chrs = chars.toCharArray();
		if(chrs.length == 1) {
			chrs[0] = (char) ( chrs[0] ^ 0x52 ); 
		}
		return chrs;
	}

	private static final String decode(final char[] chars) {
		final int size = chars.length;
		for( int i=0; size > i; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 != 0? (i % 5 != 1? (i % 5 != 2? (i % 5 != 3? 0x52: 0x7D): 0x39): 0x40): 0x2B));
		}
		return(new String(chars).intern());
	}
}
