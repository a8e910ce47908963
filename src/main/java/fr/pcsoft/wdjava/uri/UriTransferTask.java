/*
 * Copies the content behind a Uri into the application's working directory off the main thread and
 * then reports to a WLangage callback. doInBackground returns either the written File or the
 * exception that stopped the copy, and onPostExecute tells the two apart by type. It then passes a
 * success flag with either the file path or the exception message.
 */
package fr.pcsoft.wdjava.uri;

import android.net.Uri;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.File;

/**
 * Transfert en tâche de fond du contenu d'une Uri dans un fichier du répertoire de l'application (sous le nom donné,
 * sinon le dernier segment de l'Uri) ; la procédure reçoit ensuite le succès et le chemin du fichier (ou le message
 * d'erreur).
 */
final class UriTransferTask extends AsyncTask<Object, Void, Object>
{
	private final WDCallback callback;

	UriTransferTask(WDCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * @param params l'Uri source, le type MIME demandé, le nom du fichier (ou null).
	 * @return le fichier écrit, ou l'exception qui a arrêté le transfert
	 */
	@Override
	protected Object doInBackground(Object... params)
	{
		Uri source = (Uri)params[0];
		String name = (String)params[2];
		// When no name is given, the Uri's last path segment is used.
		if (StringUtils.isEmpty(name))
			name = source.getLastPathSegment();
		try
		{
			// Only the last part of the name is kept, so "a/b.txt" is written as b.txt directly in
			// the working directory.
			File file = new File(ApplicationManager.getInstance().getWorkingDirectory(), new File(name).getName());
			StreamUtils.copyToFile(UriHelper.openInputStream(source, (String)params[1]), file);
			return file;
		}
		catch (Exception e)
		{
			// Failures are returned rather than thrown, so onPostExecute still runs and the
			// callback is always called.
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		boolean success = result instanceof File;
		callback.execute(new WDObjet[] { new WDBooleen(success),
			new WDChaine(success ? ((File)result).getPath() : ((Exception)result).getMessage()) });
	}
}
