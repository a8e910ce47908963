package fr.pcsoft.wdjava.device;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class ScreenBrightness
{
	public final static int AUTO_BRIGHTNESS = -1;

	private static final String modeKey = decodeChars(toDecodeChars(""));

	private static final int MODE_MANUAL = 0;

	private static final int MODE_AUTOMATIC = 1;

	private static final String[] keys = new String[] {
			decodeChars(toDecodeChars("")),
			decodeChars(toDecodeChars("")),
			decodeChars(toDecodeChars("")), };

	/**
	 * Ajust screen brightness<br>
	 * <p>
	 * <b>This method requests a permission first.</b>
	 * <p>
	 * @param r_level screen brightness level <br>
	 *                Use a value between 0 and 100 or AUTO_BRIGHTNESS
	 *                <p>
	 * @throws DeviceException
	 */
	public static final void setBrightness(int r_level)
			throws DeviceException
	{
		Context l_context = ApplicationManager.getInstance().getContext();
		if (l_context == null) return;
		try
		{
			PermissionManager.requestPermissionsDefault(new String[] { keys[1] });
		}
		catch (PermissionException e)
		{
			throw new DeviceException(101796, e.getMessage());
		}
		ContentResolver l_resolver = l_context.getContentResolver();
		// get current window
		WDFenetre l_currFenetre = (WDFenetre) WDAppelContexte.getContexte().getCurrentWindow();
		if (r_level == AUTO_BRIGHTNESS)
		{
			if (DeviceUtils.getApiLevel() >= AndroidVersion.FROYO.getNumero())
			{
				Settings.System.putInt(l_resolver, modeKey, MODE_AUTOMATIC);
				if (l_currFenetre != null)
				{
					// Apply changes for a given window
					Window l_window = l_currFenetre.getActivite().getWindow();
					WindowManager.LayoutParams l_lyt = l_window.getAttributes();
					l_lyt.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
					l_window.setAttributes(l_lyt);
				}
			}
		}
		else
		{
			r_level = (int) Math.round(Math.min(255, Math.max(0, r_level * 2.55)));
			if (DeviceUtils.getApiLevel() >= AndroidVersion.FROYO.getNumero())
			{
				Settings.System.putInt(l_resolver, modeKey, MODE_MANUAL);
			}
			Settings.System.putInt(l_resolver, keys[0], r_level);

			if (l_currFenetre != null)
			{
				// Apply changes for a given window
				Window l_window = l_currFenetre.getActivite().getWindow();
				// Set the new desired brightness
				WindowManager.LayoutParams l_lyt = l_window.getAttributes();
				l_lyt.screenBrightness = r_level / 255f;
				l_window.setAttributes(l_lyt);
				l_currFenetre.ajouterEcouteurActivite(new BrightnessActivityListener(l_currFenetre));
			}
		}
	}

	/**
	 * Returns true if the device uses automatic brightness (using light sensor)<br>
	 * <p>
	 * @return true if the device uses automatic brightness
	 */
	public static final boolean isAutoBrightness()
	{
		boolean r_automatic = false;
		if (DeviceUtils.getApiLevel() >= AndroidVersion.FROYO.getNumero())
		{
			Context l_context = ApplicationManager.getInstance().getContext();
			if (l_context == null) return false;
			final ContentResolver contentResolver = l_context.getContentResolver();

			try
			{
				r_automatic = Settings.System.getInt(contentResolver, modeKey) == MODE_AUTOMATIC;
			}
			catch (final Settings.SettingNotFoundException e)
			{
				DebugAsserts.logError(keys[2], e);
			}
		}
		return r_automatic;
	}

	/**
	 * Configure brightness to use automatic mode (using light sensor)<br>
	 * If Set to false: Device keeps current brightness with value modified by user or application.
	 * <p>
	 * @param r_automatic true to use automatic brightness
	 * @throws DeviceException
	 */
	public static final void setAutoBrightness(boolean r_automatic)
			throws DeviceException
	{

		if (r_automatic != isAutoBrightness())
		{
			if (r_automatic) setBrightness(AUTO_BRIGHTNESS);
			else setBrightness(getBrightness());
		}
	}

	/**
	 * Return current brightness level. Brightness level is a value between 0 and 100.
	 * <p>
	 * @return the current brightness level (a value between 0 and 100)
	 */
	public static final int getBrightness()
	{
		Context l_context = ApplicationManager.getInstance().getContext();
		if (l_context == null) return AUTO_BRIGHTNESS;
		int l_brightnessLevel = AUTO_BRIGHTNESS;
		try
		{
			final ContentResolver contentResolver = l_context.getContentResolver();

			l_brightnessLevel = (int) Math
					.round(Settings.System.getInt(contentResolver, keys[0]) / 255d * 100);

		}
		catch (final Settings.SettingNotFoundException e)
		{
			// Ignored: the level stays unknown
		}
		return l_brightnessLevel;

	}

	private static String decodeChars(char[] c)
	{
		for (int i = 0, l = c.length; i < l; i++)
		{
			switch (i % 5)
			{
				case 0:
					c[i] ^= 93;
					continue;
				case 1:
					c[i] ^= 18;
					continue;
				case 2:
					c[i] ^= 112;
					continue;
				case 3:
					c[i] ^= 107;
					continue;
				default:
					c[i] ^= 33;
					continue;
			}
		}
		return new String(c).intern();
	}

	private static char[] toDecodeChars(String v)
	{
		char[] c = v.toCharArray();
		if (c.length == 1)
		{
			c[0] ^= 33;
		}
		return c;
	}
}
