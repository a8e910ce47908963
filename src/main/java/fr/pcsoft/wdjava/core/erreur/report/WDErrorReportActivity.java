/*
 * Shows an error report passed in the starting Intent as a list, and lets the user copy, share or
 * email it. onCreate parses the JSON extra into HeaderItem, KeyValueItem and PathItem entries for
 * a ReportAdapter, and PathItemClickListener opens file rows. onCreateOptionsMenu resolves three
 * menu ids into fields that onMenuItemSelected compares against, so the menu must exist before
 * selections are handled. Copy, share and email all use the plain-text report extra. The file URI
 * and email address extras are optional.
 */
package fr.pcsoft.wdjava.core.erreur.report;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WDErrorReportActivity extends Activity
{
	/**
	 * Intent extra keys a caller sets when starting this activity: recipient address, title, JSON
	 * report, attachment URI and plain-text report.
	 */
	public final static String EXTRA_EMAIL=decodeString(stringToChars(""));
	public final static String EXTRA_TITLE=decodeString(stringToChars(""));
	public final static String EXTRA_REPORT_JSON=decodeString(stringToChars(""));
	public final static String EXTRA_FILE_URI=decodeString(stringToChars(""));
	public final static String EXTRA_REPORT_TEXT=decodeString(stringToChars(""));
	private static final String[] STRINGS;
	/**
	 * Menu ids resolved in onCreateOptionsMenu. They stay 0 until then.
	 */
	private int copyItemId=0;
	private int shareItemId=0;
	private int emailItemId=0;

	static
	{
		STRINGS=new String[18];
		STRINGS[0]=decodeString(stringToChars(""));
		STRINGS[13]=decodeString(stringToChars(""));
		STRINGS[12]=decodeString(stringToChars(""));
		STRINGS[5]=decodeString(stringToChars(""));
		STRINGS[9]=decodeString(stringToChars(""));
		STRINGS[8]=decodeString(stringToChars(""));
		STRINGS[2]=decodeString(stringToChars(""));
		STRINGS[17]=decodeString(stringToChars(""));
		STRINGS[15]=decodeString(stringToChars(""));
		STRINGS[6]=decodeString(stringToChars(""));
		STRINGS[1]=decodeString(stringToChars(""));
		STRINGS[16]=decodeString(stringToChars(""));
		STRINGS[11]=decodeString(stringToChars(""));
		STRINGS[7]=decodeString(stringToChars(""));
		STRINGS[4]=decodeString(stringToChars(""));
		STRINGS[14]=decodeString(stringToChars(""));
		STRINGS[3]=decodeString(stringToChars(""));
		STRINGS[10]=decodeString(stringToChars(""));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final Intent intent=getIntent();
		setTitle(intent.getStringExtra(EXTRA_TITLE));
		final String reportJson=intent.getStringExtra(EXTRA_REPORT_JSON);
		// An empty report is flagged through DebugAsserts and then closes the activity, since
		// there is nothing to list.
		DebugAsserts.assertNotEmpty(reportJson,STRINGS[6]);
		if(StringUtils.isEmpty(reportJson))
		{
			finish();
			return;
		}
		final ArrayList<ReportItem> items=new ArrayList<ReportItem>();
		// The adapter holds the same list that the loop below fills, so items added after this
		// line still appear.
		final ReportAdapter adapter=new ReportAdapter(this,items);
		JSONObject root;
		try
		{
			root=(JSONObject)new JSONTokener(reportJson).nextValue();
			// Each top-level key is a category. It yields a header followed by one row for each
			// entry of its object.
			final Iterator<String> categoryIterator=root.keys();
			while(categoryIterator.hasNext())
			{
				final String categoryName=categoryIterator.next();
				items.add(new HeaderItem(categoryName));
				final JSONObject category=(JSONObject)root.get(categoryName);
				if(category instanceof JSONObject)
				{
					final Iterator<String> keyIterator=category.keys();
					while(keyIterator.hasNext())
					{
						final String key=keyIterator.next();
						final String value=category.get(key).toString();
						// A value that starts with the prefix in STRINGS[5] is a file path. The
						// prefix is stripped and the remainder becomes a PathItem. Any other value
						// stays a key-value row.
						if(!value.startsWith(STRINGS[5]))
						{
							items.add(new KeyValueItem(key,value));
						}
						else
						{
							items.add(new PathItem(value.substring(STRINGS[5].length())));
						}
					}
				}
			}
		}
		catch(final JSONException e)
		{
			// finish() does not return from onCreate, so the list view below is still set up with
			// any rows added before the error.
			DebugAsserts.logError(STRINGS[4],e);
			finish();
		}
		final ListView listView=new ListView(this);
		listView.setOnItemClickListener(new PathItemClickListener(this,adapter));
		listView.setAdapter(adapter);
		setContentView(listView);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// The menu resource and its item ids are looked up by name through ResourceManager.
		getMenuInflater().inflate(ResourceManager.getArrayId(STRINGS[3]),menu);
		super.onCreateOptionsMenu(menu);
		copyItemId=ResourceManager.getIntegerId(STRINGS[2]);
		// Show-as-action value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the action in the
		// app bar.
		menu.findItem(copyItemId).setShowAsAction(2);
		shareItemId=ResourceManager.getIntegerId(STRINGS[1]);
		menu.findItem(shareItemId).setShowAsAction(2);
		emailItemId=ResourceManager.getIntegerId(STRINGS[0]);
		final MenuItem emailItem=menu.findItem(emailItemId);
		// The email action is shown only when a recipient address was passed, and it is hidden
		// otherwise.
		if(!StringUtils.isEmpty(getIntent().getStringExtra(EXTRA_EMAIL)))
		{
			emailItem.setShowAsAction(2);
		}
		else
		{
			emailItem.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(final int featureId,final MenuItem item)
	{
		final int itemId=item.getItemId();
		// An id matching none of the three resolved ids falls through and does nothing, but true
		// is still returned.
		if(itemId!=copyItemId)
		{
			if((itemId==shareItemId)||(itemId==emailItemId))
			{
				final Intent sendIntent=new Intent();
				final Intent sourceIntent=getIntent();
				sendIntent.setAction(STRINGS[16]);
				final String fileUri=sourceIntent.getStringExtra(EXTRA_FILE_URI);
				// An attachment stream is added only when a file URI was passed.
				if((!StringUtils.isEmpty(fileUri)))
				{
					final Uri uri=Uri.parse(fileUri);
					sendIntent.putExtra(STRINGS[15],uri);
				}
				final String reportText=sourceIntent.getStringExtra(EXTRA_REPORT_TEXT);
				// Share and email send the same plain-text report.
				sendIntent.putExtra(STRINGS[17],reportText);
				String chooserTitle;
				// Email sets its own MIME type, puts the recipient in a one-element array, and
				// puts the activity title under the extra named by STRINGS[13]. Share only sets a
				// different type.
				if(itemId==emailItemId)
				{
					chooserTitle=Messages.getText(STRINGS[7],new String[0]);
					sendIntent.setType(STRINGS[11]);
					final String email=sourceIntent.getStringExtra(EXTRA_EMAIL);
					if((!StringUtils.isEmpty(email)))
					{
						sendIntent.putExtra(STRINGS[12],new String[]
								{email});
					}
					sendIntent.putExtra(STRINGS[13],getTitle());
				}
				else
				{
					chooserTitle=Messages.getText(STRINGS[10],new String[0]);
					sendIntent.setType(STRINGS[9]);
				}
				// Flag 65536 is PackageManager.MATCH_DEFAULT_ONLY. When no activity can handle the
				// intent, the chooser is not opened and the selection has no visible effect.
				final List<ResolveInfo> activities=getPackageManager().queryIntentActivities(sendIntent,65536);
				if((activities!=null)&&(!activities.isEmpty()))
				{
					ActivityHelper.startActivity(Intent.createChooser(sendIntent,chooserTitle),this);
				}
			}
		}
		else
		{
			((ClipboardManager)getSystemService(STRINGS[8])).setPrimaryClip(ClipData.newPlainText("",getIntent().getStringExtra(EXTRA_REPORT_TEXT)));
			// Duration 0 is Toast.LENGTH_SHORT, used to confirm the copy to the clipboard.
			Toast.makeText(this,Messages.getText(STRINGS[14],new String[0]),0).show();
		}
		return true;
	}

	// Decodes an obfuscated string with a XOR key cycling every 5 characters
	private static String decodeString(final char[] arr)
	{
		// Same position-modulo-5 XOR scheme as the other report classes. Here positions 3 and 4
		// both keep the initial value of of.
		for(int i=0,l=arr.length;l>i;i++)
		{
			final char c=arr[i];
			char of=(char)85;
			final int a=i%5;
			switch(a)
			{
				case 0:
					of=(char)111;
					break;
				case 1:
					of=(char)61;
					break;
				case 2:
					of=(char)58;
					break;
			}
			arr[i]=(char)(c ^ of);
		}
		return new String(arr).intern();
	}

	/**
	 * Only a single-character input is XORed once before decoding. Longer input is passed on
	 * unchanged.
	 */
	private static char[] stringToChars(final String v)
	{
		final char[] arr=v.toCharArray();
		if(arr.length==1)
		{
			arr[0]^=85;
		}
		return arr;
	}

}
