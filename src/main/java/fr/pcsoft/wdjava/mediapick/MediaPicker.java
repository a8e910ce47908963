/*
 * Lets the user pick an image or video through a system chooser and returns a local file path for
 * it. pickMedia runs a MediaPickTask whose receiver supplies the result, while
 * pickMediaWithCallback hands the path to a callback through a ChooserResultReceiver. Both paths
 * check permissions, then startChooser registers the receiver and launches the chooser. When the
 * receiver fires, extractResultPath tries to find the media's own path in MediaStore and otherwise
 * copies the content stream into a file. All message keys, intent values and column names come
 * from the _strings table by index.
 */
package fr.pcsoft.wdjava.mediapick;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class MediaPicker {
	/**
	 * IMAGE and VIDEO are bits: the chooser and result code test the VIDEO bit, so 3 (both bits)
	 * counts as video, while resolveMediaPath compares with == VIDEO.
	 */
	public static final int NONE = 0x80000000;
	public static final int VIDEO = 2;
	public static final int IMAGE = 1;
	/**
	 * Built once at class load, each entry passing through toXorChars then decrypt; code elsewhere
	 * reads entries only by fixed index.
	 */
	private static final String[] _strings = new String[] {
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))
			,
			fr.pcsoft.wdjava.mediapick.MediaPicker.decrypt(fr.pcsoft.wdjava.mediapick.MediaPicker.toXorChars(""))};

	/**
	 * Checks that some activity can handle the intent before registering anything, so a failure
	 * leaves no receiver behind; the receiver listens for the action in _strings[9] on the current
	 * activity.
	 */
	private static final void startChooser(int _mediaType, BroadcastReceiver _rcv) throws fr.pcsoft.wdjava.media.CodeBarreException {
		Intent intent = new Intent(_strings[5]);
		// Example: _mediaType 3 gives 3 & 2 = 2, so the video MIME type and title are used.
		boolean bIsVideo = ((_mediaType & VIDEO) != 0 ? true : false);
		intent.setType(bIsVideo ? _strings[8] : _strings[4]);
		List<ResolveInfo> list = ApplicationManager.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		try {
			// A null or empty match list means no installed app can serve the pick.
			if (list == null || list.isEmpty())
				throw new fr.pcsoft.wdjava.media.CodeBarreException(Messages.getMessage(_strings[6]));
		} catch (fr.pcsoft.wdjava.media.CodeBarreException e) {
			throw e;
		}
		Activity activity = ActivityHelper.getCurrentActivity();
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 the receiver is registered as not exported, so only broadcasts from
			// within the app reach it.
			activity.registerReceiver(_rcv, new IntentFilter(_strings[9]), Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(_rcv, new IntentFilter(_strings[9]));
		}
		String title = ApplicationManager.getInstance().getChooserTitle();
		// A chooser title set for the application wins; otherwise the image or video message text
		// is used.
		if (title == null) {
			title = Messages.getText(bIsVideo ? _strings[3] : _strings[7], new String[0]);
		}
		// The chooser runs under request code 4104.
		activity.startActivityForResult(Intent.createChooser(intent, title), 4104);
	}

	/**
	 * Looks up a file path for the media in up to four queries, returning null if all fail. First,
	 * the text after the last separator in the first column of the content row is taken as a file
	 * name. That name is looked up in the external MediaStore table, then the internal one. Last,
	 * the requested column is read straight from the content URI. Each cursor is closed once read.
	 */
	private static final String resolveMediaPath(Uri _uri, int _mediaType) {
		String targetRowOrigin = null;
		String targetRow = _mediaType == VIDEO ? _strings[11] : _strings[11];
		Cursor crs = null;
		String fileName = null;
		try {
			// On tente déjà de récupérer le nom du fichier sur la ligne target
			crs = ApplicationManager.getInstance().getContentResolver().query(_uri, null, null, null, null);
			// Only the first row and first column are read for the name.
			if (crs.moveToFirst()) {
				String tmp = crs.getString(0);
				int posSlash = tmp != null ? tmp.lastIndexOf("") : -1;
				if (posSlash >= 0)
					fileName = tmp.substring(posSlash + 1);
			}
			if (crs != null && !crs.isClosed())
				crs.close();
			if (!StringUtils.isEmpty(fileName)) {
				Uri uri;
				if (_mediaType == VIDEO)
					uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				else
					uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				String[] projection = { targetRow };
				crs = ApplicationManager.getInstance().getContentResolver().query(uri, projection, _strings[10], new String[] { fileName }, null);
				if (crs.moveToFirst())
					targetRowOrigin = crs.getString(crs.getColumnIndex(targetRow));
				if (crs != null && !crs.isClosed())
					crs.close();
				// The internal table is queried only when the external one yields nothing.
				if (targetRowOrigin == null) {
					uri = _mediaType == VIDEO ? MediaStore.Video.Media.INTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
					crs = ApplicationManager.getInstance().getContentResolver().query(uri, projection, _strings[10], new String[] { fileName }, null);
					if (crs.moveToFirst())
						targetRowOrigin = crs.getString(crs.getColumnIndex(targetRow));
					if (crs != null && !crs.isClosed())
						crs.close();
				}
			}
			// Last resort, also reached when no file name could be read.
			if (targetRowOrigin == null) {
				crs = ApplicationManager.getInstance().getContentResolver().query(_uri, new String[] { targetRow }, null, null, null);
				if (crs != null) {
					if (crs.moveToFirst())
						targetRowOrigin = crs.getString(crs.getColumnIndex(_strings[11]));
					if (crs != null && !crs.isClosed())
						crs.close();
				}
			}
		} finally {
			// Closes a cursor left open if a query or read threw.
			if (crs != null && !crs.isClosed())
				crs.close();
		}
		return targetRowOrigin;
	}

	/**
	 * Streams the content into a fresh temporary file named by buildTimestampName and returns that
	 * file's path; an error while closing the stream is ignored.
	 */
	private static final String copyToTempFile(Uri _uri) throws IOException, TypedFileName {
		String result;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(ApplicationManager.getInstance().getContentResolver().openInputStream(_uri), 8 * 1024);
			// Dans le pire des cas, on sauvegarde le flux dans un fichier temporaire
			File bmpFile = FileUtils.createTempFile(buildTimestampName(), "", (File) null);
			// On copie le fichier dans le fichier temporaire
			StreamUtils.copyToFile(bis, bmpFile);
			result = bmpFile.getPath();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Copies the content either to the path already known for it or, when none is known, to a new
	 * file whose extension comes from reading the image header. Returns the written file's path.
	 */
	private static final String copyUriToFile(Uri _uri, String targetPathOrigin) throws IOException, TypedFileName {
		String result;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(ApplicationManager.getInstance().getContentResolver().openInputStream(_uri), 8 * 1024);
			File targetFile = null;
			if (!StringUtils.isEmpty(targetPathOrigin)) {
				// The known path is resolved with flag 12 and normalized, and the file is created
				// before copying.
				targetFile = FileUtils.toFile(FileUtils.normalizeName(FileUtils.resolvePath(targetPathOrigin, 12)));
				FileUtils.createFile(targetFile.getPath(), false);
			} else {
				// On décode le flux pour identifier le type de l'image
				bis.mark(Integer.MAX_VALUE);
				String extension = ImageUtils.readImageInfo(bis, 1);
				// Content whose type cannot be identified is not copied and raises an IOException.
				if (StringUtils.isEmpty(extension))
					throw new IOException(Messages.getMessage(_strings[12])); // Le type de fichier
				// n'a pas pu être identifié
				bis.reset();
				targetFile = FileUtils.createFile(buildFileName(extension), false);
			}
			StreamUtils.copyToFile(bis, targetFile);
			result = targetFile.getPath();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	// ----------------------------------------------------------------------------------
	// Ouvre une boite de dialogue pour récupérer une image depuis la gallerie
	// ----------------------------------------------------------------------------------
	public static final String pickMedia(int _mediaType) throws fr.pcsoft.wdjava.media.CodeBarreException {
		// On s'assure que l'on a bien les droits requis (par défaut sous AndoridM+
		try {
			// Uniquement si la version prend en compte les droits utilisateurs
			if (DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW)) {
				PermissionManager.requestPermissionsDefault(_strings[1], _strings[2]);
			}
		} catch (PermissionException e) {
			throw new fr.pcsoft.wdjava.media.CodeBarreException(e.getMessage(), 101794);
		}
		MediaPickTask pmt = new MediaPickTask(_mediaType);
		try {
			pmt.execute2();
		} catch (Exception e) {
			throw new fr.pcsoft.wdjava.media.CodeBarreException(Messages.getMessage(_strings[0]), e.getMessage());
		}
		return pmt.getResult().toString();
	}

	// ----------------------------------------------------------------------------------
	// Retourne le chemin du fichier
	// Si même si le résultat est OK, nous ne parvennons pas à dériver l'image, on la
	// copie dans un fichier temporaire et l'on renvoi son nom
	// ----------------------------------------------------------------------------------

	private static final String extractResultPath(Intent data, int _mediaType) throws TypedFileName, IOException {
		// Stays empty when the pick did not succeed.
		String mediaPath = "";
		// A missing result code defaults to 0, which differs from RESULT_OK (-1), so it counts as
		// not picked.
		int resultCode = data.getIntExtra(_strings[16], 0);
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = data.getParcelableExtra(_strings[15]);
			// A video keeps its own path when one is found, else it goes to a temporary file; an
			// image is always copied by copyUriToFile.
			if ((_mediaType & VIDEO) != 0) {
				mediaPath = resolveMediaPath(uri, VIDEO);
				if (StringUtils.isEmpty(mediaPath))
					mediaPath = copyToTempFile(uri);
			} else {
				// On commence par chercher le chemin sur la carte de l'image
				String chemin = resolveMediaPath(uri, IMAGE);
				// Si on a pas réussi à identifier le chemin de l'image, on passe par la methode
				// longue consistant à décoder le flux pour trouver le type
				mediaPath = copyUriToFile(uri, chemin);
			}
		}
		return mediaPath;
	}

	/**
	 * Returns right after launching the chooser; the path arrives later through the callback, or
	 * not at all on cancel.
	 */
	public static final void pickMediaWithCallback(int _mediaType, Marker2 _callback) throws fr.pcsoft.wdjava.media.CodeBarreException {
		WDCallback callback = WDCallback.getCallbackFor(_callback, -1, true);
		try {
			// On s'assure que l'on a bien les droits requis (par défaut sous AndoridM+
			// Uniquement si la version prend en compte les droits utilisateurs
			if (DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW)) {
				PermissionManager.requestPermissionsDefault(_strings[1], _strings[2]);
			}
		} catch (PermissionException e) {
			throw new fr.pcsoft.wdjava.media.CodeBarreException(e.getMessage(), 101794);
		}
		ChooserResultReceiver rcv = new ChooserResultReceiver(_mediaType, callback);
		try {
			startChooser(_mediaType, rcv);
		} catch (fr.pcsoft.wdjava.media.CodeBarreException e) {
			// Chooser failures are rewrapped with the generic message, keeping the cause's text.
			throw new fr.pcsoft.wdjava.media.CodeBarreException(Messages.getMessage(_strings[0]), e.getMessage());
		}
	}

	/**
	 * Package-level bridge so the receivers can reach the private result extraction.
	 */
	static String extractResultPathForReceiver(Intent data, int _mediaType) throws TypedFileName, IOException {
		return extractResultPath(data, _mediaType);
	}

	/**
	 * Package-level bridge so MediaPickTask can launch the chooser.
	 */
	static void startChooserForTask(int _mediaType, BroadcastReceiver _rcv) throws fr.pcsoft.wdjava.media.CodeBarreException {
		startChooser(_mediaType, _rcv);
	}

	/**
	 * Formats _strings[13] with the current milliseconds and the lower-cased extension; two calls
	 * in the same millisecond produce the same name.
	 */
	protected static final String buildFileName(String _extension) {
		return StringUtils.format(_strings[13], new String[] { String.valueOf(System.currentTimeMillis()), _extension.toLowerCase() });
	}

	protected static final String buildTimestampName() {
		return StringUtils.format(_strings[14], new String[] { String.valueOf(System.currentTimeMillis()) });
	}

	private static String decrypt(char[] chars) {
		fr.pcsoft.wdjava.mediapick.MediaPicker.sdecrypt(chars);
		return ((new String(chars)).intern());
	}

	/**
	 * Rewrites the array in place, XORing position i with one of five fixed keys chosen by i % 5.
	 */
	private static void sdecrypt(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 1:
				c = (char) (c ^ 68);
				break;
			case 2:
				c = (char) (c ^ 85);
				break;
			case 3:
				c = (char) (c ^ 102);
				break;
			case 0:
				c = (char) (c ^ 49);
				break;
			default:
				c = (char) (c ^ 78);
			}
			chars[i] = c;
		}
	}

	/**
	 * A single-character input gets one extra XOR before decrypt.
	 */
	private static char[] toXorChars(String _str) {
		char[] chars = _str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 78);
		}
		return chars;
	}
}
