/*
 * Background task with an Integer result that sends one SMS and completes when the sent broadcast
 * reaches SmsSentReceiver. doWork uses the default subscription's SmsManager on Lollipop MR1 and
 * later, and registers the receiver. It then splits the text and sends it either as one part or as
 * multipart, with a single PendingIntent on the last part.
 */
package fr.pcsoft.wdjava.sms;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

import java.util.ArrayList;

final class SmsSendTask extends BackgroundTask<Integer> {
	/**
	 * Shared by the PendingIntent and the receiver's IntentFilter, so both must use the same
	 * value.
	 */
	final static private String SENT_ACTION = xorDecode(toXorChars(""));

	final String message;
	final String number;

	SmsSendTask(String message, String number) {
		super();
		this.message = message;
		this.number = number;
	}

	/**
	 * Only a one-character input is changed first, by XOR with 0x5E.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x5E);
		}
		return chars;
	}

	/**
	 * XORs each char in place with the table entry at its index modulo 5, then interns the result.
	 */
	private static String xorDecode(char[] a) {
		for (int i = 0, len = a.length; len > i; i++) {
			a[i] = (char) (a[i] ^ (new int[] { 0x13, 0x52, 0x36, 0x7E, 0x5E }[i % (1 + 4)]));
		}
		return new String(a).intern();
	}

	// Gives the receiver access to the protected result setter
	static void deliverResult(SmsSendTask task, Integer result) {
		task.storeResult(result);
	}

	@Override
	protected void doWork() {
		PendingIntent pi = PendingIntent.getBroadcast(ApplicationManager.getInstance().getContext(), 0,
				new Intent(SENT_ACTION), 0);

		SmsSentReceiver smsSentReceiver = new SmsSentReceiver(this);

		// getSmsManagerForSubscriptionId needs API 22, hence the version check; older devices use
		// getDefault.
		SmsManager smsManager = DeviceUtils.isVersionSupported(AndroidVersion.LOLLIPOP_MR1)
				? SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())
				: SmsManager.getDefault();
		// The receiver is registered before any send call, so the broadcast is not missed.
		ApplicationManager.getInstance().registerReceiver(smsSentReceiver, new IntentFilter(SENT_ACTION), true);
		ArrayList<String> messages = smsManager.divideMessage(message);
		// With more than one part only the last one reports back; a single part is sent with
		// sendTextMessage using the original text.
		if (messages.size() > 1) {
			ArrayList<PendingIntent> pis = new ArrayList<PendingIntent>(messages.size());
			for (int i = 0; i < messages.size(); i++) {
				pis.add(null);
			}
			pis.set(pis.size() - 1, pi);

			smsManager.sendMultipartTextMessage(number, null, messages, pis, null);
		} else {
			smsManager.sendTextMessage(number, null, message, pi, null);
		}
	}

}
