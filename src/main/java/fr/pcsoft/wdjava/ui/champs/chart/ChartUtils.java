/*
 * Static helpers for chart display: formatting values through an optional mask, choosing palette
 * colours, measuring text height and interpolating between numbers.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import android.graphics.Paint;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.ui.color.ColorSource;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.masque.Mask;

public class ChartUtils
{
    public static final String formatValue(double value, Mask mask, boolean includeDecimals) {
        // Without decimals the cast truncates toward zero, so 2.9 gives "2" and -2.9 gives "-2".
        // Values beyond the int range saturate, and NaN gives "0".
        String result = includeDecimals ? WDConversions.formatDouble(value, 15):String.valueOf((int)value);
        if (mask != null) {
            result = mask.apply(result);
        }
        return result;
    }

    public static final ColorSource colorForIndex(int index) {
        int rgb;
        // The palette repeats every 11 indexes, so index 12 uses case 1. A negative index gives a
        // negative remainder in Java and falls to the default, which is black.
        switch (index % 11) {
            case 0: rgb = 16766016; break;
            case 1: rgb = 14130680; break;
            case 2: rgb = 6669286; break;
            case 3: rgb = 11592755; break;
            case 4: rgb = 16760681; break;
            case 5: rgb = 11707391; break;
            case 6: rgb = 6215627; break;
            case 7: rgb = 14215979; break;
            case 8: rgb = 16752071; break;
            case 9: rgb = 6795240; break;
            case 10: rgb = 8971121; break;
            default: rgb = 0;
        }
        // ORing in 0xFF000000 forces full alpha, so every colour returned is opaque.
        return ColorUtils2.getColorObject(0xFF000000 | rgb);
    }

	public final static int textHeight(Paint p)
	{
		// Android reports ascent as negative, so its absolute value is taken. Each part is rounded
		// up before the two are added.
		return (int) Math.ceil(p.descent()) + (int) Math.ceil(Math.abs(p.ascent()));
	}

	// Linear interpolation from p to p2 by factor t
	public final static double lerp(double p, double p2, double t)
	{
		// This returns p2 exactly even when p is infinite, where p * 0.0 would give NaN. For
		// example, p = 2, p2 = 4, t = 0.5 gives 3.
		if (t == 1.0D) {
			return p2;
		}
		return p * (1.0D - t) + p2 * t;
	}
}
