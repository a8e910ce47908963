/*
 * Launches an external barcode-scanning activity as a BackgroundTask and waits for its result
 * through a broadcast. doWork builds an intent from a fixed action and category and pins it to the
 * first resolved activity whose package matches one of two names. It adds the requested formats
 * when any are given, then starts the activity for result with request code 4099. If no activity
 * handles the intent, the user is offered a list dialog and the task ends with an exception.
 * Otherwise a BarcodeResultReceiver is registered on the same action, and it later stores the
 * result or the exception through deliverResult or deliverException.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;

import java.util.List;

final class CameraAppLauncher extends BackgroundTask {

	private static final String[] strings={
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars(""))
	};

	/**
	 * Formats passed to the scanner; an empty string means no formats extra is added.
	 */
	final String strFormats;
	/**
	 * Activity that starts the scanner and with which the result receiver is registered and later
	 * unregistered.
	 */
	final Activity activiteEnCours;

	CameraAppLauncher(String _strFormats,Activity activite) {
		super();
		strFormats=_strFormats;
		activiteEnCours=activite;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.utils.BackgroundTask#doWork()
	 */
	@Override
	protected void doWork()  {
		Intent intent = new Intent(strings[3]);
		intent.addCategory(strings[9]);
		PackageManager packageManager = ApplicationManager.getInstance().getPackageManager();
			// When neither package is found, no component is set and the system resolves the
			// intent to any matching handler.
			List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
			for (ResolveInfo info : activities) {
				if (info.activityInfo.packageName.equals(strings[6]) || info.activityInfo.packageName.equals(strings[2])) {
					intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
					break;
				}
			}
		if(!strFormats.equals(""))
			intent.putExtra(strings[7], strFormats.toString());
		try	{
			activiteEnCours.startActivityForResult(intent, 4099);
		}	catch(ActivityNotFoundException ex)	{
				// The two buttons return 1 and 0; only a reply of 1 opens the store intent built
				// below.
				int rep = DialogueManager.getInstance().showListDialog(Messages.getText(strings[4], new String[0]), null, new String[] {Messages.getText(strings[10], new String[0]), Messages.getText(strings[0], new String[0])}, new int[] {1, 0}, 0, 1, 1, "", 0, 0);
				if (rep == 1) {
					final Uri market = Uri.parse(strings[5]);
					final Intent appstore = new Intent(strings[1], market);
					ActivityHelper.startActivity(appstore, activiteEnCours);
				}
			// The exception is posted whether or not the store was opened, so this branch always
			// ends the scan in failure.
			postException(new CodeBarreException(Messages.getMessage(strings[8])));
			return;
		}
		BarcodeResultReceiver resultReceiver=new BarcodeResultReceiver(this);
		// The receiver listens on the same action string that the scan intent was built from.
		activiteEnCours.registerReceiver(resultReceiver, new IntentFilter(strings[3]));
	}

	// Accès au résultat de la tâche depuis les autres classes du package
	static void deliverResult(CameraAppLauncher task, Object result) {
		task.storeResult(result);
	}

	static void deliverException(CameraAppLauncher task, Exception exception) {
		task.storeException(exception);
	}

	// Déchiffrement des chaînes
	private static String decodeString(char[] pData) {
		for (int i = 0; i < pData.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 3; break;
			case 1: mask = 54; break;
			case 2: mask = 93; break;
			case 3: mask = 98; break;
			default: mask = 37; break;
			}
			pData[i] ^= mask;
		}
		return new String(pData).intern();
	}

	private static char[] toChars(String pData) {
		char[] oData = pData.toCharArray();
		if (oData.length == 1) {
			oData[0] ^= 0x25;
		}
		return oData;
	}

}
