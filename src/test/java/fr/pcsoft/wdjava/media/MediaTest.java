package fr.pcsoft.wdjava.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import fr.pcsoft.wdjava.api.WDAPIMedia;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * Sound: Son plays a sound file (the device's media player, Robolectric's shadow) without waiting for its end;
	 * MagnétoAction stops it; a file the player can't read is refused.
	 */
	@Test
	public void son() throws Exception {
		AppStarter.start();
		File fichier = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bip.mp3");
		fichier.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fichier.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));

		WDAPIMedia.son(fichier.getPath());
		assertTrue(MediaPlayerHolder.getInstance().isPlaying());
		assertTrue(WDAPIMedia.magnetoAction(3).getBoolean());
		assertFalse(MediaPlayerHolder.getInstance().isPlaying());

		WDAPIMedia.son(new File(fichier.getParentFile(), "absent.mp3").getPath());
		assertFalse(MediaPlayerHolder.getInstance().isPlaying());
	}

	/**
	 * A photo of the camera: it is focused first only on a camera that has autofocus, and the camera stays locked to
	 * the app.
	 */
	@Test
	public void photoMiseAuPoint() throws Exception {
		AppStarter.start();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		LegacyCamera camera = new LegacyCamera();
		camera.openCamera();
		Camera.Parameters parametres = camera.__camera.getParameters();
		shadowOf(parametres).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_FIXED);
		camera.__camera.setParameters(parametres);
		new CameraCapture(camera).takePicture((donnees, c) -> {});
		assertFalse(shadowOf(camera.__camera).hasRequestedAutoFocus());
		assertTrue(shadowOf(camera.__camera).isLocked());

		shadowOf(parametres).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
		camera.__camera.setParameters(parametres);
		new CameraCapture(camera).takePicture((donnees, c) -> {});
		assertTrue(shadowOf(camera.__camera).hasRequestedAutoFocus());
	}
}
