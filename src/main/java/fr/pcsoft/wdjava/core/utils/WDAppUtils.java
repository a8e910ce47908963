/*
 * Starts other applications through intents built from an address, a file path, a package name or
 * a list of values. Every public launcher builds its Intent and hands it to demarrer, which adds
 * the new-task and read-permission flags and starts it from the application context held by
 * ApplicationManager. A missing target activity becomes a CodeException: openAppDetails reports it
 * through WDErreurManager, share rethrows it as TypedFileName, and the other launchers let it
 * propagate.
 */
package fr.pcsoft.wdjava.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.file.FileTypeUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;

import java.io.File;
import java.util.ArrayList;

/**
 * Lancement d'autres applications par des intentions : ouvrir une adresse ou un fichier avec l'application associée,
 * lancer une application, partager, ouvrir la fiche d'une application, installer un paquet.
 */
public final class WDAppUtils {

	private static final String TYPE_PAQUET = "application/vnd.android.package-archive";

	private WDAppUtils() {
	}

	private static Context getContext() {
		return ApplicationManager.getInstance().getContext();
	}

	/**
	 * NEW_TASK is required because the application context is not an activity; the read-URI grant
	 * lets the receiving app open the URIs passed in the data or extras. When the exception has no
	 * message, the intent's description is used instead.
	 */
	private static void demarrer(Intent intent) throws CodeException {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new CodeException(e.getMessage() != null ? e.getMessage() : intent.toString());
		}
	}

	/** Uri d'un fichier de l'appareil. */
	public static Uri getFileUri(File fichier) {
		return Uri.fromFile(fichier);
	}

	/** Ouvre l'adresse avec l'application qui la prend en charge. */
	public static void openUri(String uri) throws CodeException {
		demarrer(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	/** Ouvre une adresse, ou un fichier (chemin sans schéma) avec l'application associée à son type. */
	public static void launchAssociatedApp(String uri) throws CodeException {
		// A string with a scheme is opened as an address; a plain path has no scheme and is opened
		// as a local file, typed by FileTypeUtils so the system can pick the associated app.
		if (Uri.parse(uri).getScheme() != null) {
			openUri(uri);
			return;
		}
		final File fichier = FileUtils.getFile(uri);
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(getFileUri(fichier), FileTypeUtils.getMimeTypeForFile(fichier));
		demarrer(intent);
	}

	/** Lance l'application du paquet donné. */
	public static void launchApplication(String paquet) throws CodeException {
		final Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(paquet);
		// The package manager returns null when the package is not installed or has no launcher
		// entry; the package name then becomes the error message.
		if (intent == null) {
			throw new CodeException(paquet);
		}
		demarrer(intent);
	}

	/** Ouvre la fiche de l'application donnée (l'application elle-même si le nom est vide) dans les paramètres. */
	public static void openAppDetails(String paquet) {
		final String nom = StringUtils.isEmpty(paquet) ? getContext().getPackageName() : paquet;
		try {
			demarrer(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", nom, null)));
		} catch (CodeException e) {
			WDErreurManager.raiseError(e.getMessage());
		}
	}

	/** Propose l'installation du paquet téléchargé. */
	public static void installPackage(Uri paquet) throws CodeException {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(paquet, TYPE_PAQUET);
		demarrer(intent);
	}

	/** Partage les valeurs données : les fichiers existants en pièces jointes, le reste en texte. */
	public static void share(WDObjet[] valeurs) throws TypedFileName {
		final ArrayList<Uri> fichiers = new ArrayList<Uri>();
		final StringBuilder texte = new StringBuilder();
		for (WDObjet valeur : valeurs) {
			final String s = valeur.getString();
			final File f = FileUtils.getFile(s);
			// A value goes out as an attachment only when it is non-empty and names an existing
			// regular file; everything else, including paths of missing files, is joined into the
			// text with newlines.
			if (!StringUtils.isEmpty(s) && f.isFile()) {
				fichiers.add(getFileUri(f));
			} else {
				texte.append(texte.length() > 0 ? "\n" : "").append(s);
			}
		}
		final Intent intent = new Intent(fichiers.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		intent.setType(fichiers.isEmpty() ? "text/plain" : "*/*");
		if (texte.length() > 0) {
			intent.putExtra(Intent.EXTRA_TEXT, texte.toString());
		}
		if (fichiers.size() == 1) {
			intent.putExtra(Intent.EXTRA_STREAM, fichiers.get(0));
		} else if (fichiers.size() > 1) {
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fichiers);
		}
		try {
			demarrer(Intent.createChooser(intent, null));
		} catch (CodeException e) {
			throw new TypedFileName(e.getMessage());
		}
	}
}
