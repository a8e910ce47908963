/*
 * Supplies the rows of the error report ListView from a list of ReportItem. getView picks one of
 * three layouts by item kind: a header title, a key and value pair, or an image loaded from a file
 * path. Layouts and view ids are looked up by name through ResourceManager, using the names in
 * STRINGS. Each call inflates a new view rather than reusing convertView.
 */
package fr.pcsoft.wdjava.core.erreur.report;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.resources.ResourceManager;

import java.util.ArrayList;

final class ReportAdapter extends ArrayAdapter<ReportItem>
{
	private static final String[] STRINGS;
	/**
	 * Same list instance as the one passed to ArrayAdapter, so items the activity adds after
	 * construction are shown.
	 */
	private ArrayList<ReportItem> items;
	private LayoutInflater inflater;

	static
	{
		STRINGS=new String[8];
		STRINGS[0]=decodeString(stringToChars(""));
		STRINGS[1]=decodeString(stringToChars(""));
		STRINGS[2]=decodeString(stringToChars(""));
		STRINGS[3]=decodeString(stringToChars(""));
		STRINGS[4]=decodeString(stringToChars(""));
		STRINGS[5]=decodeString(stringToChars(""));
		STRINGS[6]=decodeString(stringToChars(""));
		STRINGS[7]=decodeString(stringToChars(""));
	}

	@Override
	public View getView(final int position,final View convertView,final ViewGroup parent)
	{
		final ReportItem item=items.get(position);
		View itemView=convertView;
		// A null item returns convertView unchanged, and that view may itself be null.
		if(item!=null)
		{
			if(item.isHeader())
			{
				// Inflated with a null parent, so the row is not attached here; the ListView
				// attaches the returned view.
				itemView=inflater.inflate(ResourceManager.getAnimId(STRINGS[7]),null);
				itemView.setOnClickListener(null);
				itemView.setOnLongClickListener(null);
				itemView.setLongClickable(false);
				((TextView)itemView.findViewById(ResourceManager.getIntegerId(STRINGS[5]))).setText(((HeaderItem)item).getTitle());
			}
			else if(item instanceof KeyValueItem)
			{
				KeyValueItem keyValueItem=(KeyValueItem)item;
				itemView=inflater.inflate(ResourceManager.getAnimId(STRINGS[2]),null);
				// Either text view may be missing from the layout. A missing one is skipped by the
				// checks below instead of failing.
				TextView textView=(TextView)itemView.findViewById(ResourceManager.getIntegerId(STRINGS[4]));
				TextView textView2=(TextView)itemView.findViewById(ResourceManager.getIntegerId(STRINGS[1]));
				if(textView!=null)
				{
					textView.setText(keyValueItem.getKey());
				}
				if(textView2!=null)
				{
					textView2.setText(keyValueItem.getValue());
				}
			}
			else
			{
				// Any item that is neither a header nor a KeyValueItem is cast to PathItem.
				// Drawable.createFromPath returns null when the file cannot be decoded, which
				// leaves the image empty.
				itemView=inflater.inflate(ResourceManager.getAnimId(STRINGS[3]),null);
				((ImageView)itemView.findViewById(ResourceManager.getIntegerId(STRINGS[6]))).setImageDrawable(Drawable.createFromPath(((PathItem)item).getPath()));
			}
		}
		return itemView;
	}

	public ReportAdapter(final Context context,final ArrayList<ReportItem> items)
	{
		// The resource id passed here is 0 because getView is overridden and inflates its own
		// layouts.
		super(context,0,items);
		this.items=items;
		// The inflater comes from the system service named by STRINGS[0].
		inflater=(LayoutInflater)context.getSystemService(STRINGS[0]);
	}

	// Decodes an obfuscated string with a XOR key cycling every 5 characters
	private static String decodeString(final char[] arr)
	{
		// Same position-based XOR scheme as the other report classes, with its own values.
		// Position 4 keeps the initial value.
		for(int i=0,l=arr.length;l>i;i++)
		{
			final char c=arr[i];
			char of=(char)82;
			final int a=i%5;
			switch(a)
			{
				case 0:
					of=(char)82;
					break;
				case 1:
					of=(char)59;
					break;
				case 2:
					of=(char)41;
					break;
				case 3:
					of=(char)34;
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
			arr[0]^=82;
		}
		return arr;
	}

}
