/*
 * One-shot broadcast receiver for SmsSendCompatTask. When the sent broadcast arrives, it stores
 * the result code, unregisters itself and finishes the task.
 */
package fr.pcsoft.wdjava.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsCompatSentReceiver extends BroadcastReceiver {

	final SmsSendCompatTask task;

	SmsCompatSentReceiver(SmsSendCompatTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The result is stored before finish is called, and unregistering right away means only
		// the first broadcast is handled.
		SmsSendCompatTask.deliverResult(task, new Integer(getResultCode()));
		context.unregisterReceiver(this);
		task.finish();
	}
}
