/*
 * Background task that sends one SMS and waits for the sent broadcast, which SmsCompatSentReceiver
 * turns into the task result. doWork registers the receiver for a broadcast action, then picks one
 * of two paths. Pure ASCII text on any device other than a Galaxy S2 goes out with a single
 * sendTextMessage call. Non-ASCII text, or any text on a Galaxy S2, is split with divideMessage
 * and sent as multipart. On the Galaxy S2 path a send method is reached by reflection, falling
 * back to the standard multipart call if that fails.
 */
package fr.pcsoft.wdjava.sms;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

final class SmsSendCompatTask extends BackgroundTask {

	final String message;
	final String number;

	SmsSendCompatTask(String message, String number) {
		super();
		this.message = message;
		this.number = number;
	}

	/**
	 * Only a one-character input is changed first, by XOR with the first entry of the inline
	 * table.
	 */
	private static char[] toXorChars(String s) {
		char[] a = s.toCharArray();
		if (0 == (a.length - 1)) {
			a[0] = (char) (a[0] ^ (new int[] { 1, 34, 75, 103, 1 })[0]);
		}
		return a;
	}

	/**
	 * XORs each char in place with the table entry at its index modulo 5, then interns the result.
	 */
	private static String xorDecode(char[] a) {
		for (int i = 0, len = a.length; len > i; i++) {
			a[i] = (char) (a[i] ^ (new int[] { 49, 34, 75, 103, 1 }[i % (1 + 4)]));
		}
		return new String(a).intern();
	}

	/**
	 * Used by position: 4 is the broadcast action, 2 and 1 are the class and static method reached
	 * by reflection, 0 is the send method found on its result, and 3 is the log text.
	 */
	final static private String keys[] = { xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), };

	// Gives the receiver access to the protected result setter
	static void deliverResult(SmsSendCompatTask task, Object result) {
		task.storeResult(result);
	}

	@Override
	protected void doWork() {
		// A single PendingIntent serves the whole message and fires the same action the receiver
		// listens for.
		PendingIntent pi = PendingIntent.getBroadcast(ApplicationManager.getInstance().getContext(), 0,
				new Intent(keys[4]), 0);

		SmsCompatSentReceiver smsSentReceiver = new SmsCompatSentReceiver(this);

		// The receiver is registered before any send call, so the sent broadcast cannot arrive
		// before anything is listening.
		ApplicationManager.getInstance().registerReceiver(smsSentReceiver, new IntentFilter(keys[4]), true);

		SmsManager smsManager = SmsManager.getDefault();
		boolean isAscii = true;
		// Any char above 127 marks the text as non-ASCII; for example 'é' (233) forces the
		// multipart path.
		for (int i = 0, len = message.length(); i < len; i++) {
			char c = 0;
			try {
				c = message.charAt(i);
			} catch (Exception e) {
				throw e;
			}
			if (c > 127) {
				isAscii = false;
				break;
			}
		}
		boolean isGalaxySII = DeviceUtils.matchesDeviceType(DeviceModel.SAMSUNG_GALAXY_S2);

		if (isAscii == true && !isGalaxySII) {
			smsManager.sendTextMessage(number, null, message, pi, null);
		} else {
			try {
				ArrayList<String> messages = smsManager.divideMessage(message);
				// Only the last part carries the PendingIntent, so the single receiver gets one
				// broadcast, for the final part.
				ArrayList<PendingIntent> pis = new ArrayList<PendingIntent>(messages.size());
				for (int i = 0; i < messages.size(); i++) {
					pis.add(null);
				}
				pis.set(pis.size() - 1, pi);
				if (isGalaxySII) {
					try {
						// Calls a static method on the named class to get an instance, then
						// invokes a nine-argument send on it. The arguments are the number, the
						// parts, the intents and the fixed trailing values false, 0, 0, 0.
						Object realClass = Class.forName(keys[2]).getMethod(keys[1]).invoke(null);
						Method m = realClass.getClass().getMethod(keys[0], new Class[] { String.class, String.class,
								ArrayList.class, ArrayList.class, ArrayList.class, boolean.class, int.class,
								int.class, int.class });
						m.invoke(realClass, number, null, messages, pis, null, false, 0, 0, 0);
					} catch (Exception e) {
						DebugAsserts.logError(keys[3], e);
						smsManager.sendMultipartTextMessage(number, null, messages, pis, null);
					}
				} else {
					smsManager.sendMultipartTextMessage(number, null, messages, pis, null);
				}
			} catch (Exception e) {
				throw e;
			}
		}

	}

}
