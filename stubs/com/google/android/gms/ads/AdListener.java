// Stand-in for com.google.android.gms.ads.AdListener (the mobile ads SDK, not served). Written from its callers in
// fr.pcsoft.wdjava.ui.champs.pub only: the events of an ad view.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdLeftApplication()
	{
	}
}
