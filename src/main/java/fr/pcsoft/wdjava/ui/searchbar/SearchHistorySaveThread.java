/*
 * Background thread that records one search query in the search history. It builds a row holding
 * the query, the window name and the current time in milliseconds, and inserts it through the
 * app's ContentResolver at a search URI taken from the app cache. It then calls
 * WDSearchHistory.deleteHistory with a count of 1000 and no window name. Running on a separate
 * thread keeps the database write and the deletion off the caller's thread.
 */
package fr.pcsoft.wdjava.ui.searchbar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

final class SearchHistorySaveThread
		extends Thread
{
	final String	windowName;
	final String	query;

@Override
public void run() {

	ApplicationManager app = ApplicationManager.getInstance();
	ContentResolver resolver = app.getContentResolver();
	Uri storageUri = app.getCache().buildSearchUri(STRINGS[2]);
	// A failed insert is only logged, so the deletion after it still runs.
	try {
		ContentValues fields = new ContentValues();
		fields.put(STRINGS[0], query);
		fields.put(STRINGS[1], windowName);
		fields.put(STRINGS[3], Long.valueOf(System.currentTimeMillis()));
		resolver.insert(storageUri, fields);
	} catch (RuntimeException e) {
		DebugAsserts.logError(STRINGS[4], e);
	}
	// Runs whether or not the insert succeeded. Because the count is above zero, deleteHistory
	// builds a WHERE clause instead of deleting every row.
	WDSearchHistory.deleteHistory(resolver, storageUri, 1000, null);
}

SearchHistorySaveThread(String query,String windowName) {
	this.query = query;
	this.windowName = windowName;
}

static
{
	// Fills STRINGS once when the class loads. The slots are filled in index order, and run()
	// reads them by index, so that order must not change.
	String [] strings=new String[5];
	int iIndex=0;
	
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
		// The XOR key is chosen by position modulo 5, so positions 0, 5 and 10 share one key.
		// Applying the same pass twice gives back the input.
		final int iRot=i%5;
		c = aChars2[i];
		switch(iRot)
		{
		case 0:
			c^='@';
			break;
		case 1:
			c^='9';
			break;
		case 2:
			c^='\r';
			break;
		case 3:
			c^='7';
			break;
		default:
			c^='Q';
			break;
		}
		aChars2[i]=(char)c;
	}
	// Interning makes equal results share a single String instance.
	return new String(aChars2).intern();
}
private static char[] toPaddedChars(String str)
{
	final char[] aChars = str.toCharArray();
	// Only a one-character input is changed here, using the same key as position 4 below.
	// decodeChars then XORs that character again with its position-0 key.
	if (aChars.length==1)
		aChars[0]^='Q';
	return aChars;
}
private static final String[] STRINGS;
}
