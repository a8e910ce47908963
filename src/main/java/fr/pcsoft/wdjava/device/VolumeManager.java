/*
 * Reads and sets the volume of an Android stream through the AudioManager, converting between
 * steps and a percentage of the stream maximum. It also chooses which stream the hardware volume
 * keys control for a window's activity. Every call fetches the AudioManager anew and fails with
 * DeviceException when that service is unavailable.
 */
package fr.pcsoft.wdjava.device;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

/**
 * Volume des flux sonores (VolumeRécupère, VolumeModifie, VolumeBoutonPhysique). Le flux est un flux Android
 * (AudioManager.STREAM_*) ; le volume est en pourcentage du maximum du flux, ou en crans du flux avec l'option 1.
 */
public final class VolumeManager
{
	private static final int OPTION_CRANS = 1;

	private static AudioManager getAudioManager() throws DeviceException
	{
		AudioManager manager = (AudioManager) ApplicationManager.getInstance().getSystemService(Context.AUDIO_SERVICE);
		if (manager == null)
		{
			throw new DeviceException(Context.AUDIO_SERVICE);
		}
		return manager;
	}

	public static int getVolume(int flux, int option) throws DeviceException
	{
		AudioManager manager = getAudioManager();
		int volume = manager.getStreamVolume(flux);
		// Percentage example: with a stream maximum of 15 and a current step of 7, the result is
		// round(700 / 15) = 47.
		return (option & OPTION_CRANS) != 0 ? volume : Math.round(volume * 100f / manager.getStreamMaxVolume(flux));
	}

	/**
	 * @return le volume du flux une fois modifié
	 */
	public static int setVolume(int volume, int flux, int option) throws DeviceException
	{
		AudioManager manager = getAudioManager();
		// volume * max is an int product taken before the float division. For example, 50 % of a
		// maximum of 15 gives round(7.5) = 8 steps.
		int crans = (option & OPTION_CRANS) != 0 ? volume : Math.round(volume * manager.getStreamMaxVolume(flux) / 100f);
		// Requests out of range are clamped to 0..maximum. Flags 0 means no volume panel or sound
		// is shown.
		manager.setStreamVolume(flux, Math.max(0, Math.min(crans, manager.getStreamMaxVolume(flux))), 0);
		// Rereads the stream so the caller gets the value actually applied: 8 steps out of 15 come
		// back as 53 %, not 50.
		return getVolume(flux, option);
	}

	private static Activity getActivity(WDFenetreStatus fenetre) throws DeviceException
	{
		Activity activity = fenetre instanceof WDFenetre ? ((WDFenetre) fenetre).getActivite() : null;
		if (activity == null)
		{
			throw new DeviceException(String.valueOf(fenetre));
		}
		return activity;
	}

	/**
	 * Les boutons physiques de volume règlent le flux donné tant que la fenêtre est affichée.
	 */
	public static void setPhysicalButtonMode(WDFenetreStatus fenetre, int flux) throws DeviceException
	{
		getActivity(fenetre).setVolumeControlStream(flux);
	}

	public static int getPhysicalButtonMode(WDFenetreStatus fenetre)
	{
		try
		{
			return getActivity(fenetre).getVolumeControlStream();
		}
		catch (DeviceException e)
		{
			// A status that is not a WDFenetre with an activity yields USE_DEFAULT_STREAM_TYPE
			// instead of an error.
			return AudioManager.USE_DEFAULT_STREAM_TYPE;
		}
	}
}
