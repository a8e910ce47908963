/*
 * Broadcast receiver registered by a CaptureTask to get the result of a photo or video capture. It
 * hands the file path to the task only when the result code is OK. Whatever happens, it then
 * unregisters itself and finishes the task.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.application.ApplicationManager;

/**
 * Reçoit le résultat de l'application photo ou vidéo lancée par {@link CaptureTask} : le fichier de la prise de vue
 * (celui demandé, sinon celui de la médiathèque), rien si elle a été annulée.
 */
final class CaptureResultReceiver extends BroadcastReceiver
{
	final CaptureTask task;
	final Uri uri;
	final String path;

	CaptureResultReceiver(CaptureTask task, Uri uri, String path)
	{
		this.task = task;
		this.uri = uri;
		this.path = path;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// An intent without a result code counts as cancelled, and nothing is delivered.
			if (intent.getIntExtra(ApplicationManager.RESULT_CODE_KEY, Activity.RESULT_CANCELED) == Activity.RESULT_OK)
			{
				Uri media = intent.getParcelableExtra(ApplicationManager.CAPTURE_URI_KEY);
				// The path given at construction wins. Otherwise the URI from the intent is
				// resolved, and failing that the URI given at construction.
				CaptureTask.deliverResult(task, path != null ? path : filePath(context, media != null ? media : uri));
			}
		}
		finally
		{
			// This runs even on cancel or on an exception, so the receiver fires once and the task
			// always ends.
			task.activiteEnCours.unregisterReceiver(this);
			task.finish();
		}
	}

	private static String filePath(Context context, Uri media)
	{
		if (media == null)
		{
			// With no URI at all, the delivered path is null.
			return null;
		}
		try (Cursor c = context.getContentResolver().query(media, new String[] {MediaStore.MediaColumns.DATA}, null, null, null))
		{
			// The DATA column gives the file path. When the query returns nothing, the URI text
			// itself is returned instead.
			return c != null && c.moveToFirst() ? c.getString(0) : media.toString();
		}
	}
}
