/*
 * Turns BiometricPrompt outcomes into BiometricHelper state codes and passes them to its
 * notifyResult. It then clears the helper's pending callback so that a new authentication can
 * start. Success reports state 0 with an empty message; errors report a composed message.
 */
package fr.pcsoft.wdjava.device;

import androidx.biometric.BiometricPrompt;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback
{
	private static final String[] messages = new String[] {
			decodeChars(toDecodeChars("")),
			decodeChars(toDecodeChars("")),
			decodeChars(toDecodeChars("")), };

	@Override
	public void onAuthenticationError(int l_errorCode, CharSequence errString)
	{
		super.onAuthenticationError(l_errorCode, errString);
		// Starts as state 1 (error); missing or unavailable hardware becomes 2, the negative
		// button becomes 3 with no error text, and user cancellation keeps 1 but swaps the system
		// text for a localized one.
		int l_cbErrorCode = 1;

		switch (l_errorCode)
		{
			case BiometricPrompt.ERROR_HW_UNAVAILABLE:
			case BiometricPrompt.ERROR_HW_NOT_PRESENT:
				l_cbErrorCode = 2;
				break;
			case BiometricPrompt.ERROR_USER_CANCELED:
				errString = Messages.getMessage(messages[1]);
				break;
			case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
				errString = "";
				l_cbErrorCode = 3;
				break;
			default:
				break;
		}
		// The message is a localized prefix, then a fixed separator, then the error text;
		// notifyResult reads pendingCallback, so it must run before the field is cleared.
		BiometricHelper.notifyResult(l_cbErrorCode, Messages.getMessage(messages[0])
				+ messages[2] + errString);
		// We reset pending callback in all exit cases
		BiometricHelper.pendingCallback = null;
	}

	@Override
	public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult l_result)
	{
		super.onAuthenticationSucceeded(l_result);
		BiometricHelper.notifyResult(0, "");
		BiometricHelper.pendingCallback = null;
	}

	/**
	 * A rejected attempt notifies nothing and leaves pendingCallback set; only an error or a
	 * success ends the request.
	 */
	@Override
	public void onAuthenticationFailed()
	{
		super.onAuthenticationFailed();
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
					c[i] ^= 3;
					continue;
				case 1:
					c[i] ^= 116;
					continue;
				case 2:
					c[i] ^= 54;
					continue;
				case 3:
					c[i] ^= 80;
					continue;
				default:
					c[i] ^= 78;
					continue;
			}
		}
		return new String(c).intern();
	}

	/**
	 * A one-character input gets one extra transform on its only character before decodeChars
	 * runs.
	 */
	private static char[] toDecodeChars(String v)
	{
		char[] c = v.toCharArray();
		if (c.length == 1)
		{
			c[0] ^= 78;
		}
		return c;
	}
}
