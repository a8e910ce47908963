// Stand-in for com.google.android.gms.ads.AdView (the mobile ads SDK, not served). Written from its callers in
// fr.pcsoft.wdjava.ui.champs.pub only. No ad network can be reached here: a request is answered "no fill"
// (AdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL)) on the main thread, and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	private String adUnitId = "";
	private AdSize adSize = null;
	private AdListener adListener = null;
	private boolean destroyed = false;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId()
	{
		return adUnitId;
	}

	public void setAdSize(AdSize adSize)
	{
		this.adSize = adSize;
	}

	public AdSize getAdSize()
	{
		return adSize;
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	/**
	 * Every request fails here with no fill, posted to the main looper and dropped after destroy;
	 * the real view fetches an ad.
	 */
	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!destroyed && adListener != null)
				{
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
		destroyed = true;
	}
}
