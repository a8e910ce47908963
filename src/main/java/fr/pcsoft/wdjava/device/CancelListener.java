/*
 * Handles cancellation of the fingerprint dialog. It first reports state 1 with a localized
 * message through the FingerprintDialogHelper, then asks that helper to cancel the authentication.
 * Because of this order, the callback is notified before cancellation runs.
 */
package fr.pcsoft.wdjava.device;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

class CancelListener implements DialogInterface.OnCancelListener
{
	private static final String cancelMessage = decodeChars(toDecodeChars(""));

	final FingerprintDialogHelper helper;

	CancelListener(FingerprintDialogHelper helper)
	{
		super();
		this.helper = helper;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		helper.notifyResult(1,
				Messages.getMessage(cancelMessage));
		helper.cancelAuthentication();
	}

	/**
	 * Transforms each character in place with a key chosen by its position modulo 5 and returns
	 * the interned string.
	 */
	private static String decodeChars(char[] c)
	{
		for (int i = 0, l = c.length; i < l; i++)
		{
			switch (i % 5)
			{
				case 0:
					c[i] ^= 21;
					continue;
				case 1:
					c[i] ^= 45;
					continue;
				case 2:
					c[i] ^= 23;
					continue;
				case 3:
					c[i] ^= 6;
					continue;
				default:
					c[i] ^= 76;
					continue;
			}
		}
		return new String(c).intern();
	}

	private static char[] toDecodeChars(String v)
	{
		char[] c = v.toCharArray();
		if (c.length == 1)
		{
			c[0] ^= 76;
		}
		return c;
	}
}
