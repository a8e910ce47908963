/*
 * Runs one biometric authentication at a time through BiometricPrompt and delivers its outcome to
 * a script callback on the main thread. authenticate2 stores the callback in pendingCallback;
 * BiometricAuthCallback then reports through notifyResult and clears the field when authentication
 * ends. Every notification is posted to the main handler as a CallbackNotifier carrying a state
 * code and a message.
 */
package fr.pcsoft.wdjava.device;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

public class BiometricHelper
{
	/**
	 * State codes passed to callbacks are 0 for success, 1 for error, 2 for failed (no usable
	 * hardware) and 3 for cancelled with the negative button.
	 */
	private static final int STATE_SUCCESS = 0;

	private static final int STATE_ERROR = 1;

	private static final int STATE_FAILED = 2;

	private static final int STATE_CANCELLED = 3;

	private static final String[] messages = new String[] {
			decodeChars(toDecodeChars("")),
			decodeChars(toDecodeChars("")),
			decodeChars(toDecodeChars("")), };

	/**
	 * Non-null while an authentication is running; BiometricAuthCallback resets it when the prompt
	 * ends.
	 */
	static WDCallback pendingCallback = null;

	/**
	 * Starts a biometric authentication; the result is sent to the callback.
	 * <p>
	 * @param r_cllbck     the callback to notify
	 * @param r_promptName the prompt subtitle
	 * @param r_cancelText the negative button text
	 */
	public static synchronized void authenticate2(Marker2 r_cllbck, String r_promptName, String r_cancelText)
	{
		// A second request while one is pending is refused, and the error goes straight to the new
		// callback, since notifyResult would only reach the pending one.
		if (pendingCallback != null)
		{
			ThreadUtils.getMainHandler().post(new CallbackNotifier(WDCallback.getCallbackFor(r_cllbck, -1, true),
					STATE_ERROR, Messages.getMessage(messages[2])));
			return;
		}
		// Set before the activity check so that notifyResult below has a target; it is cleared
		// again because no prompt is shown.
		pendingCallback = WDCallback.getCallbackFor(r_cllbck, -1, true);
		Activity activity = ActivityHelper.getCurrentActivity();
		DebugAsserts.assertNotInstance(activity, AppCompatActivity.class, messages[0]);
		if (!(activity instanceof AppCompatActivity))
		{
			notifyResult(STATE_ERROR, Messages.getMessage(messages[1]));
			pendingCallback = null;
			return;
		}
		ApplicationManager l_application = ApplicationManager.getInstance();
		String title = l_application.getTitle();
		// The prompt title falls back to the application name when no title is set.
		if (title == null) title = l_application.getAppName();

		BiometricPrompt authenticator = new BiometricPrompt((AppCompatActivity) activity,
				ContextCompat.getMainExecutor(activity),
				new BiometricAuthCallback());

		final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
				.setTitle(title)
				.setSubtitle(r_promptName).setNegativeButtonText(r_cancelText).build();

		authenticator.authenticate(promptInfo);
	}

	static void notifyResult(int r_errorCode, String l_details)
	{
		// Read once into a local so that the null check and the post use the same callback; with
		// no pending callback the result is dropped.
		WDCallback callback = pendingCallback;
		if (callback != null)
		{
			ThreadUtils.getMainHandler()
					.post(new CallbackNotifier(callback, r_errorCode, l_details));
		}
	}

	/**
	 * Transforms each character in place with a key chosen by its position modulo 5 and interns
	 * the result.
	 */
	private static String decodeChars(char[] c)
	{
		for (int i = 0, l = c.length; i < l; i++)
		{
			switch (i % 5)
			{
				case 0:
					c[i] ^= 24;
					continue;
				case 1:
					c[i] ^= 67;
					continue;
				case 2:
					c[i] ^= 65;
					continue;
				case 3:
					c[i] ^= 120;
					continue;
				default:
					c[i] ^= 11;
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
			c[0] ^= 11;
		}
		return c;
	}
}
