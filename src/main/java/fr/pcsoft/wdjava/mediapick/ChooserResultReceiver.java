/*
 * Receives the broadcast carrying a media chooser's outcome for the callback style of picking. It
 * turns that outcome into a file path through MediaPicker and passes a non-empty path to the user
 * callback as one string argument. The receiver unregisters itself after its first broadcast,
 * whatever the outcome, so each instance serves one pick.
 */
package fr.pcsoft.wdjava.mediapick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;

final class ChooserResultReceiver extends BroadcastReceiver {
	private static final String tag = decrypt(toXorChars(""));
	final WDCallback callback;
	final int mediaType;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
	 // Resolving the path may copy the media into a file; an empty path, as for a cancelled pick,
	 // skips the callback.
	 String filePath = MediaPicker.extractResultPathForReceiver(intent, mediaType);
	 try {
	 	 if (!StringUtils.isEmpty(filePath)) {
	 	 	 callback.execute(new WDObjet[] { new WDChaine(filePath) });
	 	 }
	 } catch (WDException e) {
	 	 throw e;
	 }
		} catch (WDException e) {
			throw e;
		} catch (Exception e) {
			// WDException from the callback propagates; any other failure, such as an IOException
			// while copying, is only logged under the tag.
			fr.pcsoft.wdjava.core.debug.DebugAsserts.logError(tag, e);
		} finally {
			// Runs even on failure, so the registration made by startChooser never outlives one
			// result.
			context.unregisterReceiver(this);
		}
	}

	ChooserResultReceiver(int _mediaType, WDCallback _callback) {
		super();
		mediaType = _mediaType;
		callback = _callback;
	}

	private static String decrypt(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 78);
				break;
			case 1:
				c = (char) (c ^ 24);
				break;
			case 2:
				c = (char) (c ^ 15);
				break;
			case 3:
				c = (char) (c ^ 1);
				break;
			default:
				c = (char) (c ^ 127);
			}
			chars[i] = c;
		}
		return ((new String(chars)).intern());
	}

	private static char[] toXorChars(String _str) {
		char[] chars = _str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 127);
		}
		return chars;
	}
}
