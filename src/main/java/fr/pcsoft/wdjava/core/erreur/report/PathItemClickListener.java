/*
 * Opens the file behind a tapped PathItem row in another app. The listener is attached to the
 * report ListView and looks the tapped row up in the same ReportAdapter that fills it. Header and
 * key-value rows are ignored. The action and MIME type of the outgoing Intent come from STRINGS,
 * filled once when the class loads.
 */
package fr.pcsoft.wdjava.core.erreur.report;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.io.File;

class PathItemClickListener implements AdapterView.OnItemClickListener
{
	private static final String[] STRINGS;
	/**
	 * Used as the context that starts the viewer activity.
	 */
	final WDErrorReportActivity activity;
	final ReportAdapter adapter;

	static
	{
		STRINGS=new String[2];
		STRINGS[0]=decodeString(stringToChars(""));
		STRINGS[1]=decodeString(stringToChars(""));
	}

	@Override
	public void onItemClick(final AdapterView<?> parent,final View view,final int position,final long id)
	{
		final ReportItem rapportItem=adapter.getItem(position);
		// Only path rows react, and any other item type falls through with no effect.
		if(rapportItem instanceof PathItem)
		{
			final Intent intent=new Intent(STRINGS[0]);
			// WDAppUtils.getFileUri turns the path into a URI, which is paired with the MIME type
			// in STRINGS[1].
			intent.setDataAndType(WDAppUtils.getFileUri(new File(((PathItem)rapportItem).getPath())),STRINGS[1]);
			// Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app
			// read that URI.
			intent.addFlags(1);
			ActivityHelper.startActivity(intent,activity);
		}
	}

	PathItemClickListener(final WDErrorReportActivity activity,final ReportAdapter adapter)
	{
		super();
		this.activity=activity;
		this.adapter=adapter;
	}

	// Decodes an obfuscated string with a XOR key cycling every 5 characters
	private static String decodeString(final char[] arr)
	{
		// Same position-modulo-5 XOR scheme as in the other report classes, with its own set of
		// values. Position 4 keeps the initial value.
		for(int i=0,l=arr.length;l>i;i++)
		{
			final char c=arr[i];
			char of=(char)112;
			final int a=i%5;
			switch(a)
			{
				case 0:
					of=(char)39;
					break;
				case 1:
					of=(char)99;
					break;
				case 2:
					of=(char)53;
					break;
				case 3:
					of=(char)25;
					break;
			}
			arr[i]=(char)(c ^ of);
		}
		return new String(arr).intern();
	}

	private static char[] stringToChars(final String v)
	{
		final char[] arr=v.toCharArray();
		if(arr.length==1)
		{
			arr[0]^=112;
		}
		return arr;
	}

}
