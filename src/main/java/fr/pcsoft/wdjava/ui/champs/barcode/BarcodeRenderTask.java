/*
 * Renders one barcode bitmap on an AsyncTask for a WDChampCodeBarres. onPreExecute shows the
 * loading state and doInBackground draws the bitmap from the given parameters. The result or a
 * cancellation then sets the view to the bitmap or to empty, and onPostExecute also clears the
 * owner's renderTask.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.media.BarcodeHelper;
import fr.pcsoft.wdjava.media.BarcodeParams;

class BarcodeRenderTask extends AsyncTask<BarcodeParams, Void, Bitmap>
{
	private static final String logTag = decode(toChars(""));

	final WDChampCodeBarres owner;

	@Override
	protected Bitmap doInBackground(BarcodeParams... p_params)
	{
		// A null parameter set yields a null bitmap, which onPostExecute turns into the empty
		// state.
		if (p_params[0] == null)
		{
			return null;
		}
		Bitmap l_result = null;
		try
		{
			l_result = BarcodeHelper.renderBitmap(p_params[0]);
		}
		catch (Exception l_e)
		{
			DebugAsserts.logError(logTag, l_e);
			// Cancelling itself makes AsyncTask deliver onCancelled instead of onPostExecute, so a
			// rendering failure leaves the view empty.
			this.cancel(true);
		}
		return l_result;
	}

	@Override
	protected void onCancelled()
	{
		if (owner.barcodeView != null)
		{
			owner.barcodeView.showEmpty();
		}
	}

	@Override
	protected void onPostExecute(Bitmap p_result)
	{
		// A released owner gets no bitmap even when rendering succeeded.
		if (p_result != null && !owner.isReleased())
		{
			owner.barcodeView.showBitmap(p_result);
		}
		else if (owner.barcodeView != null)
		{
			owner.barcodeView.showEmpty();
		}
		owner.renderTask = null;
	}

	/**
	 * Constructeur de BarcodeRenderTask.
	 * 
	 * @param p_champCodeBarres
	 */
	BarcodeRenderTask(WDChampCodeBarres p_champCodeBarres)
	{
		super();
		owner = p_champCodeBarres;
	}

	@Override
	protected void onPreExecute()
	{
		owner.barcodeView.showLoading();
	}

	private static String decode(char[] p_chars)
	{
		int l_length = p_chars.length;
		for (int l_i = 0; l_length > l_i; l_i++)
		{
			char l_c = p_chars[l_i];
			int l_mod = l_i % 5;
			p_chars[l_i] = (char) (l_c ^ (l_mod != 0 ? l_mod != 1 ? l_mod != 2 ? l_mod != 3 ? 122 : 39 : 57 : 43 : 45));
		}
		return new String(p_chars).intern();
	}

	private static char[] toChars(String p_text)
	{
		char[] l_chars = p_text.toCharArray();
		if (l_chars.length == 1)
		{
			l_chars[0] ^= 0x7a;
		}
		return l_chars;
	}
}
