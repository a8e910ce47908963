/*
 * Records audio into a file through one shared AudioRecorder and routes play, record, stop and
 * pause requests through execute. Playback goes to MediaPlayerHolder. Recording first requests a
 * permission; startRecording then ends any current recording, builds a new MediaRecorder that
 * writes 3GPP/AMR-NB to the named file, and starts it. stopRecording stops and resets the recorder
 * only while the recording flag is set and then releases it, so repeated calls do no harm. The
 * first getInstance call creates the instance, and its constructor registers a lifecycle listener
 * with the ApplicationManager.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;

/**
 * Classe gérant l'enregistrement d'un son.
 */
public class AudioRecorder {

	/**
	 * Built once at class load by decodeString: index 0 gives the start-failure message key, index
	 * 1 the unknown-action message key, and index 2 the permission that is requested before
	 * recording.
	 */
	private static final String[] strings={
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars(""))
	};

	/**
	 * Play a sound
	 */
	private final static int ACTION_PLAY = 1;
	/**
	 * Record a sound
	 */
	private final static int ACTION_RECORD = 2;
	/**
	 * Stop playing and recording
	 */
	private final static int ACTION_STOP = 3;
	/**
	 * Pause: stops playing and recording as well
	 */
	private final static int ACTION_PAUSE = 4;

	/**
	 * Null while no recorder is held; startRecording sets it and releaseRecorder clears it.
	 */
	private MediaRecorder recorder = null;

	/**
	 * True only between a successful start() and the next stopRecording; it guards stop(), which
	 * MediaRecorder rejects on a recorder that was never started.
	 */
	private boolean recording = false;

	final void stopRecording() {
		try {
			if (recorder != null && recording == true) {
				recorder.stop();
				recorder.reset();
			}
			// Release runs even when no recording was active, so a recorder left half-configured
			// by a failed start is also freed.
			releaseRecorder();
		} finally {
			// Cleared in finally so that an exception from stop() still leaves the object marked
			// as not recording.
			recording = false;
		}

	}

	/**
	 * Start recording
	 * @throws CodeBarreException 
	 */
	private void startRecording(String name) throws CodeBarreException {
		// Any earlier recording is ended first, so at most one MediaRecorder is held at a time.
		stopRecording();
		try {
			File f;
			f = FileUtils.getFile(name, true);

			recorder = new MediaRecorder();
			// The calls keep the order MediaRecorder requires: source, then output format, then
			// encoder and output file, then prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(f.getPath());
			recorder.setOnInfoListener(new InfoListener(this));
			recorder.setOnErrorListener(new ErrorListener(this));
			recorder.prepare();
			recorder.start();
			recording = true;
			return;
		} catch (Exception e) {
			// On any failure the partly built recorder is released before the error is rethrown
			// with the cause's message.
			stopRecording();
			throw new CodeBarreException(Messages.getMessage(strings[0]), e.getMessage());
		}
	}

	//=========================================================================
	// Implémentation du singleton
	private AudioRecorder() {
		// Runs only once, because getInstance calls the constructor only when no instance exists
		// yet.
		ApplicationManager.getInstance().addListener(new LifecycleListener(this));
	}

	/**
	 * Exécuter une lecture, un enregistrement ou arrêter le son en cours.
	 *
	 * @param action Action à effectuer
	 * @param name Nom du fichier à traiter
	 * @throws CodeBarreException
	 */
    public final static void execute(int action, String name) throws CodeBarreException {
        // Stop and pause share one branch: both stop playback, if a player exists, and then stop
        // recording.
        switch (action) {
            case ACTION_PLAY:
                MediaPlayerHolder.getInstance().play(name, false, false);
                break;
            case ACTION_RECORD:
                try {
                    // Recording goes ahead only if this request does not throw; a refusal is
                    // rethrown as a CodeBarreException that carries code 10743.
                    PermissionManager.requestPermissionsDefault(new String[]{strings[2]});
                } catch (PermissionException e) {
                    throw new CodeBarreException(e.getMessage(), 10743);
                }
                getInstance().startRecording(name);
                break;
            case ACTION_STOP:
            case ACTION_PAUSE:
                // Checking hasInstance first avoids creating a player just to stop it.
                if (MediaPlayerHolder.hasInstance()) {
                    MediaPlayerHolder.getInstance().stop();
                }
                getInstance().stopRecording();
                break;
            default:
                // Any other action, for example 0 or 5, is reported with its value inserted into
                // the message.
                throw new CodeBarreException(Messages.getMessage(strings[1], String.valueOf(action)));
        }
    }

	/**
	 * Retourner l'instance du singleton.
	 *
	 * @return
	 */
	public static AudioRecorder getInstance() {
		// Created on the first call, which also registers the lifecycle listener.
		if (__instance == null) {
			__instance = new AudioRecorder();
		}
		return __instance;
	}

	private void releaseRecorder() {
		// Does nothing when no recorder is held; clearing the field lets the next start build a
		// fresh recorder.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	private static AudioRecorder __instance = null;
	
	// Déchiffrement des chaînes
	private static String decodeString(char[] pData) {
		// XORs each char in place with a mask chosen by its index modulo 5, then returns the
		// interned string.
		for (int i = 0; i < pData.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 99; break;
			case 1: mask = 94; break;
			case 2: mask = 113; break;
			case 3: mask = 29; break;
			default: mask = 28; break;
			}
			pData[i] ^= mask;
		}
		return new String(pData).intern();
	}

	private static char[] toChars(String pData) {
		char[] oData = pData.toCharArray();
		// Only a one-character input gets this extra XOR before decoding; empty or longer inputs
		// pass through unchanged.
		if (oData.length == 1) {
			oData[0] ^= 0x1c;
		}
		return oData;
	}

}
