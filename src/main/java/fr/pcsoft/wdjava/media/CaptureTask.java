/*
 * Starts an external photo or video capture activity as a BackgroundTask and registers a
 * CaptureResultReceiver to collect the outcome. A capture type of 2 selects the image action, the
 * image content URI and request code 4097; any other type uses the video ones and 4098. When the
 * external storage status is 1, an empty MediaStore entry is inserted and its URI is passed as the
 * output extra. The Coolpix S800c model is the exception: it gets a temporary file URI instead.
 * When the task finishes, the callback, if one was given, receives the result's text or an empty
 * string.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.io.IOException;

class CaptureTask extends BackgroundTask {

	private static final String[] strings={
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
	};

	final CameraController controller;
	final WDCallback callback;
	/**
	 * 2 means photo; every other value is handled as video.
	 */
	final int nTypeCapture;
	final Activity activiteEnCours;
	final long lDateCourante;

	CaptureTask(CameraController controller,WDCallback callback,int nTypeCapture,Activity activiteEnCours,long lDateCourante) {
		super();
		this.controller = controller;
		this.callback = callback;
		this.nTypeCapture = nTypeCapture;
		this.activiteEnCours = activiteEnCours;
		this.lDateCourante = lDateCourante;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.utils.BackgroundTask#doWork()
	 */
	@Override
	protected void doWork() {
		String action=strings[3];
		if(nTypeCapture==2) {
			action=strings[1];
		}		
		Intent intent=new Intent(action);
		Uri uri=null;
		// With any other storage status, uri stays null and the receiver is given null.
		if(DeviceUtils.getExternalStorageStatus()==1) {
			ContentResolver resolver=activiteEnCours.getContentResolver();
			Uri locationForPhotos=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			if(nTypeCapture==2) {
				locationForPhotos=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			uri=resolver.insert(locationForPhotos, new ContentValues());
		}		
		File fichierCaptureCoolpixS800c=null;
		if(DeviceUtils.matchesDeviceType(DeviceModel.COOLPIX_S800C)) {
			// Sauvegarde de l'image dans un fichier pour le Coolpix S800c
			try {
				// If the temporary file cannot be created, the error is logged, no output extra is
				// set, and the receiver is given a null path.
				fichierCaptureCoolpixS800c=FileUtils.createTempFile(strings[4], "", null);
				intent.putExtra(strings[2], WDAppUtils.getFileUri(fichierCaptureCoolpixS800c));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch(IOException ioe) {
				DebugAsserts.logError(strings[0], ioe);
			}
		} else {
			// On sauvegarde l'image dans MediaStore
			intent.putExtra(strings[2],uri);
		}				
		CaptureResultReceiver resultReceiver=new CaptureResultReceiver(this, uri, (fichierCaptureCoolpixS800c!=null?fichierCaptureCoolpixS800c.getPath():null));
		// The filter action is chosen the same way as the intent action, so the receiver matches
		// the capture type.
		action=strings[3];
		if(nTypeCapture==2) {
			action=strings[1];
		}		
		// The receiver is registered before the capture activity is started.
		activiteEnCours.registerReceiver(resultReceiver, new IntentFilter(action));
		activiteEnCours.startActivityForResult(intent,(nTypeCapture==2?4097:4098));
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.utils.BackgroundTask#markFinished()
	 */
	@Override
	protected void markFinished() {
		// The superclass runs first, and only then is the stored result read for the callback.
		super.markFinished();
		if(callback!=null) {
			Object result=getResult();
			// A null result reaches the callback as an empty string.
			callback.execute(new WDObjet[]{WDAllocationFactory.creerChaine((result!=null?result.toString():""))});
		}
	}

	// Accès au résultat de la tâche depuis les autres classes du package
	static void deliverResult(CaptureTask task, Object result) {
		task.storeResult(result);
	}

	// Déchiffrement des chaînes
	private static String decodeString(char[] pData) {
		// Only three distinct masks appear after the first two cases, because indices 3 and 4 of
		// each cycle share the default mask.
		for (int i = 0; i < pData.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 123; break;
			case 1: mask = 108; break;
			case 2: mask = 119; break;
			default: mask = 112; break;
			}
			pData[i] ^= mask;
		}
		return new String(pData).intern();
	}

	private static char[] toChars(String pData) {
		char[] oData = pData.toCharArray();
		if (oData.length == 1) {
			oData[0] ^= 0x70;
		}
		return oData;
	}
}
