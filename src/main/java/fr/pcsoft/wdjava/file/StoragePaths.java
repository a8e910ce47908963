/*
 * Maps a storage type to a directory. Only DOWNLOADS is known, and it gives the app-specific
 * external Downloads folder from the Android context; any other type gives null.
 */
package fr.pcsoft.wdjava.file;

import android.os.Environment;

import java.io.File;

import fr.pcsoft.wdjava.core.application.ApplicationManager;

/**
 * Répertoires de stockage de l'application.
 */
public final class StoragePaths
{
	/**
	 * Répertoire des téléchargements de l'application.
	 */
	public static final int DOWNLOADS = 0;

	private StoragePaths()
	{
	}

	/**
	 * @param type {@link #DOWNLOADS}.
	 * @return le répertoire, null pour un type inconnu.
	 */
	public static File getDirectory(int type)
	{
		if (type == DOWNLOADS) {
			return ApplicationManager.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		}
		return null;
	}
}
