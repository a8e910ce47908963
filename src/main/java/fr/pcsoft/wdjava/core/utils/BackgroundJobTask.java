/*
 * Runs a scheduled Android job's callback off the main thread. onPreExecute resolves the callback
 * from a procedure name stored in the job's extras; when none is usable, it cancels both the
 * scheduled job and this task. doInBackground invokes the callback unless the application is in
 * the foreground and the job was stamped too recently. onPostExecute or onCancelled then reports
 * completion to the JobService.
 */
package fr.pcsoft.wdjava.core.utils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.util.Log;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.types.WDChaine;

public final class BackgroundJobTask extends AsyncTask<Void, Void, JobParameters>
{
	/**
	 * Keys and log pieces used by index: 0 reads the scheduling time in milliseconds, 1 reads the
	 * procedure name, and 3 and 2 surround that name in the error log.
	 */
	private static final String extraKeys[] = {
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};

	private JobService service;
	private JobParameters params;
	private WDCallback callback;

	public BackgroundJobTask(JobService service, JobParameters params)
	{
		this.service = service;
		this.params = params;
	}

	@Override
	protected JobParameters doInBackground(Void... voids)
	{
		// Example: in the foreground, with the job stamped 1000 ms ago and a minimum delay of 5000
		// ms, 1000 < 5000, so the callback is skipped.
		boolean bExecuteCallback = callback != null;
		// Ne pas exécuter le callback si l'application n'est pas en background et que la tâche a été
		// planifiée depuis moins de getMinimumDelay() millisecondes
		if(!ApplicationManager.getInstance().isBackground()
				&& System.currentTimeMillis() - params.getExtras().getLong(extraKeys[0]) < WDBackgroudTaskScheduler
						.getMinimumDelay())
		{
			bExecuteCallback = false;
		}

		if(bExecuteCallback)
			callback.execute();

		return params;
	}

	@Override
	protected void onCancelled(JobParameters params)
	{
		// false asks JobService not to reschedule the job.
		service.jobFinished(params, false);
	}

	@Override
	protected void onPreExecute()
	{
		final String sProcName = params.getExtras().getString(extraKeys[1]);
		// The callback stays null for a missing or empty name.
		if(!StringUtils.isEmpty(sProcName))
			callback = WDCallback.getCallbackFor(new WDChaine(sProcName), 0);

		// Si la procédure à appeler est absente ou invalide alors annuler l'opération
		if(callback == null || callback.getTarget() != null)
		{
			Log.e("", extraKeys[3] + sProcName + extraKeys[2]);
			// Supprimer la tâche planifiée
			WDBackgroudTaskScheduler.getJobScheduler().cancel(params.getJobId());
			// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so jobFinished
			// is still reported.
			cancel(false);
		}
	}

	@Override
	protected void onPostExecute(JobParameters params)
	{
		service.jobFinished(params, false);
	}
	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then returns the interned
	 * string; the passed array is overwritten.
	 */
	private static String decodeString(char encoded_chars[])
	{
		int i = 0;
		int n = encoded_chars.length;
		while(n > i) 
		{
			final char c = encoded_chars[i];
			final int j = i % 5;
			encoded_chars[i] = (char)(c ^ (j == 0 ? 11 : j == 1 ? 58 : j == 2 ? 127 : j == 3 ? 28 : 25));
			i++;
		}
		return (new String(encoded_chars)).intern();
	}

	/**
	 * A one-character input gets an extra XOR with 0x19 before decodeString applies its own key.
	 */
	private static char[] stringToChars(String keyString)
	{
		char keyChars[] = keyString.toCharArray();
		if(keyChars.length == 1)
			keyChars[0] = (char)((int)keyChars[0] ^ 0x19);
		return keyChars;
	}
}
