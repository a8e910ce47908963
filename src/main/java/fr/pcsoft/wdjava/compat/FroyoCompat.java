/*
 * Adds the Froyo-level framework calls on top of EclairCompat: camcorder profiles for the
 * recorder, the enumerated WebView plugin state, and the context's external cache directory in
 * place of the base null.
 */
package fr.pcsoft.wdjava.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.webkit.WebSettings;

import java.io.File;

@TargetApi(Build.VERSION_CODES.FROYO)
   public class FroyoCompat extends EclairCompat
   {
	@Override
	public void configureRecorder(MediaRecorder mediaRecorder , boolean bEnableAudioRecording)
   {
		// With audio enabled the low-quality profile is applied, otherwise the high-quality one;
		// setProfile sets the output format, encoders and frame size in a single call.
		mediaRecorder.setProfile( CamcorderProfile.get( bEnableAudioRecording ? CamcorderProfile.QUALITY_LOW : CamcorderProfile.QUALITY_HIGH ) );
	}

	@Override
	public void setPluginState( WebSettings mWebSettings , boolean bPlugin)
   {
		mWebSettings.setPluginState( bPlugin ? WebSettings.PluginState.ON : WebSettings.PluginState.OFF );
	}

	@Override
	public File getExternalCacheDir( Context context )
   {
		return context.getExternalCacheDir();
	}
}
