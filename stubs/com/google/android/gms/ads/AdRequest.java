// Stand-in for com.google.android.gms.ads.AdRequest (the mobile ads SDK, not served). Written from its callers in
// fr.pcsoft.wdjava.ui.champs.pub only: an ad request with its test devices.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class AdRequest
{
	/** The request could not be filled: no ad network answers here. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private final Set<String> testDevices;

	private AdRequest(Set<String> testDevices)
	{
		this.testDevices = testDevices;
	}

	/**
	 * @return true if this device (the MD5 of its Android id, in upper case) is one of the request's test devices
	 */
	public boolean isTestDevice(Context context)
	{
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null)
		{
			return false;
		}
		try
		{
			byte[] md5 = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
			return testDevices.contains(String.format("%032x", new BigInteger(1, md5)).toUpperCase(Locale.ROOT));
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static final class Builder
	{
		private final Set<String> testDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId)
		{
			if (deviceId != null)
			{
				testDevices.add(deviceId);
			}
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest(testDevices);
		}
	}
}
