/*
 * One-shot receiver for SmsSendTask. It passes the broadcast's result code to the task,
 * unregisters itself from the delivering context and finishes the task.
 */
package fr.pcsoft.wdjava.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsSentReceiver extends BroadcastReceiver {

	final SmsSendTask task;

	SmsSentReceiver(SmsSendTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The code is the broadcast result set by the platform for the send, for example
		// Activity.RESULT_OK on success.
		int resultCode = getResultCode();
		SmsSendTask.deliverResult(task, resultCode);
		context.unregisterReceiver(this);
		task.finish();
	}
}
