/*
 * Checks the volume functions against Robolectric's AudioManager. Values are set in percent and in
 * steps and read back, out-of-range requests are clamped, and the stream driven by the volume
 * buttons is read and changed. Every expectation is computed from the stream's reported maximum
 * rather than fixed.
 */
package fr.pcsoft.wdjava.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.api.WDAPIHardware;

@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

	/**
	 * VolumeModifie and VolumeRécupère set and read a stream's volume in percent of its maximum (or in its own
	 * steps with option 1), within its bounds; VolumeBoutonPhysique makes the volume buttons drive a stream while the
	 * window is in front.
	 */
	@Test
	public void volumeDesFlux() throws Exception {
		Activity fenetre = AppStarter.start();
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// The expected values below are derived from this maximum.
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// 50 % becomes round(max / 2) steps, and the percent returned is recomputed from that
		// step. With max 15: 7.5 rounds to 8 steps, and 8 × 100 / 15 = 53.3, giving 53.
		assertEquals(Math.round(Math.round(max / 2f) * 100f / max), WDAPIHardware.volumeModifie(50, AudioManager.STREAM_MUSIC).getInt());
		assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(Math.round(max / 2f), WDAPIHardware.volumeRecupere(AudioManager.STREAM_MUSIC, 1).getInt());
		// Option 1 counts in steps; max + 5 is clamped to max.
		assertEquals(max, WDAPIHardware.volumeModifie(max + 5, AudioManager.STREAM_MUSIC, 1).getInt());
		// At the maximum step the percent read back is 100.
		assertEquals(100, WDAPIHardware.volumeRecupere(AudioManager.STREAM_MUSIC).getInt());
		// A negative percent is clamped to 0.
		assertEquals(0, WDAPIHardware.volumeModifie(-10, AudioManager.STREAM_MUSIC).getInt());

		// Without arguments the function gives the stream the window's volume buttons drive now.
		assertEquals(fenetre.getVolumeControlStream(), WDAPIHardware.volumeBoutonPhysique().getInt());
		// With null as the first argument the change applies to the started window, as the next
		// assert shows.
		assertTrue(WDAPIHardware.volumeBoutonPhysique(null, AudioManager.STREAM_ALARM).getBoolean());
		assertEquals(AudioManager.STREAM_ALARM, fenetre.getVolumeControlStream());
		assertEquals(AudioManager.STREAM_ALARM, WDAPIHardware.volumeBoutonPhysique().getInt());
	}
}
