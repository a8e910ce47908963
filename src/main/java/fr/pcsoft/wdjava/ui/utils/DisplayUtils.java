/*
 * Converts lengths between pixel, dip, point, scaled-pixel and millimetre units using system
 * DisplayMetrics captured once at class load, and provides orientation, rotation and screen-size
 * helpers for activities. The static initializer reads the metrics first and then derives the
 * pixel constants from them, so each constant reflects the system density at load time. The
 * Default wrappers forward to the unit methods with those same metrics. toDisplayUnit picks its
 * target unit from the current window status or the project setting and converts through
 * convertUnitDefault. applyOrientation locks the activity through setOrientationLock and then
 * reports the display rotation in degrees through getRotation2.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

import java.lang.reflect.Field;

public class DisplayUtils
{
  /**
   * Unit identifiers accepted by the conversion methods; any other value reaches the default
   * branch, which fails a debug assertion and leaves the input as the result (truncated to int in
   * unitToPixels).
   */
  public static final int UNIT_PX = 1;
  public static final int UNIT_DIP = 2;
  public static final int UNIT_PT = 3;
  public static final int UNIT_SP = 4;
  public static final int UNIT_MM = 5;
  /**
   * Dots per inch at which one dip equals one pixel on Android.
   */
  public static final int DEFAULT_DPI = 160;

  /**
   * Pixel sizes of common dip lengths, computed once in the static block and floored; at density
   * 1.5, FIVE_DIP is floor(7.5) = 7.
   */
  public static final int ONE_DIP;
  public static final int TWO_DIP;
  public static final int THREE_DIP;
  public static final int FOUR_DIP;
  public static final int FIVE_DIP;
  public static final int SIX_DIP;
  public static final int TRACK_DIP;
  public static final int DEFAULT_PADDING;
  public static final int SEVEN_DIP;
  public static final int EIGHT_DIP;
  public static final int NINE_DIP;
  public static final int TEN_DIP;

  public static final int TWENTY_DIP;
  public static final int THIRTY_DIP;
  public static final int FORTY_DIP;
  // rayon des coins arrondis (images de marqueur de carte)
  public static final int CORNER_RADIUS;
  // taille (rayon et décalage) de l'ombre d'un texte
  public static final int shadowSize;
  public static final int FIFTY_DIP;
  public static final int TOUCH_SLOP;

  /**
   * Metrics of the whole system from Resources.getSystem, not of a particular window or activity;
   * shared by the Default wrappers, getMetrics, getDensityDpi and getScreenDiagonal.
   */
  private static final DisplayMetrics systemMetrics;

  static
  {
    char[] chars_0 = toChars("");
    char[] chars_1 = toChars("");
    char[] chars_2 = toChars("");
    char[] chars_3 = toChars("");
    char[] chars_4 = toChars("");
    strings = new String[]{decrypt(chars_0), decrypt(chars_1), decrypt(chars_2), decrypt(chars_3), decrypt(chars_4)};

    // Must be assigned before the dip constants below, since each unitToPixels call dereferences
    // these metrics.
    systemMetrics = Resources.getSystem().getDisplayMetrics();

    // Each constant is floor(n * density): at density 2.0 ONE_DIP is 2 and TEN_DIP is 20, while at
    // density 0.75 ONE_DIP floors to 0.
    ONE_DIP = unitToPixels(1f, UNIT_DIP, systemMetrics);
    TWO_DIP = unitToPixels(2f, UNIT_DIP, systemMetrics);
    THREE_DIP = unitToPixels(3f, UNIT_DIP, systemMetrics);
    FOUR_DIP = unitToPixels(4f, UNIT_DIP, systemMetrics);
    FIVE_DIP = unitToPixels(5f, UNIT_DIP, systemMetrics);
    SIX_DIP = unitToPixels(6f, UNIT_DIP, systemMetrics);
    // These aliases copy the six- and five-dip values, so they follow any change to those sizes.
    TRACK_DIP = SIX_DIP;
    DEFAULT_PADDING = FIVE_DIP;
    SEVEN_DIP = unitToPixels(7f, UNIT_DIP, systemMetrics);
    EIGHT_DIP = unitToPixels(8f, UNIT_DIP, systemMetrics);
    NINE_DIP = unitToPixels(9f, UNIT_DIP, systemMetrics);
    TEN_DIP = unitToPixels(10f, UNIT_DIP, systemMetrics);

    TWENTY_DIP = unitToPixels(20f, UNIT_DIP, systemMetrics);
    THIRTY_DIP = unitToPixels(30f, UNIT_DIP, systemMetrics);
    FORTY_DIP = unitToPixels(40f, UNIT_DIP, systemMetrics);
    // Corner radius and shadow size likewise copy the four- and one-dip values.
    CORNER_RADIUS = FOUR_DIP;
    shadowSize = ONE_DIP;
    FIFTY_DIP = unitToPixels(50f, UNIT_DIP, systemMetrics);
    TOUCH_SLOP = unitToPixels(ViewConfiguration.getTouchSlop(), UNIT_DIP, systemMetrics);

  }

  /**
   * Dispatches on the target unit; the PX, DIP and SP results are rounded to whole numbers with
   * Math.round.
   */
  public final static float convertUnit(float valeur, int from, int to, DisplayMetrics metrics)
  {
    float result = valeur;
    switch(to)
    {
      case UNIT_PX:
      {
        result = Math.round(unitToPixels(valeur, from, systemMetrics));
      }
      break;
      case UNIT_DIP:
      {
        result = Math.round(toDip(valeur, from, systemMetrics));
      }
      break;
      case UNIT_PT:
      {
        result = unitToPixels(valeur, from, systemMetrics);
      }
      break;
      case UNIT_SP:
      {
        result = Math.round(toScaledPixels(valeur, from, systemMetrics));
      }
      break;
      case UNIT_MM:
      {
        result = pixelsToUnits(valeur, from, systemMetrics);
      }
      break;
      default:
      {
        DebugAsserts.fail(strings[0]);
      }
    }
    return result;
  }

  /**
   * Convertit l'unité <code>from</code> en l'unité "display_unit" en cours.<br/>
   * Si from = display_unit, aucune conversion n'est effectuée.<br/>
   * 
   * @param value
   * @param from
   * @return valeur exprimée selon le display unit.
   */
  public final static float toDisplayUnit(float value, int from)
  {
    // Pixels are the fallback when there is no window status and the project does not use logical
    // display units.
    int unite = UNIT_PX;
    // On doit appliquer la conversion sur la valeur en tenant compte de l'unité physique
    // du contexte d'affichage
    WDFenetreStatus status = WDAppelContexte.getContexte().getWindowStatus();
    // A window status, when present, takes priority over the project-wide setting.
    if(status != null)
    {
      unite = status.getDisplayUnit();
    }
    else if(ApplicationManager.getInstance().getMainProject().isUniteAffichageLogique())
    {
      unite = DisplayUtils.UNIT_DIP;
    }
    float result = value;
    // On effectue la conversion seulement si "from" est différent de "to" :
    if(from != unite)
    {
      result = DisplayUtils.convertUnitDefault(value, from, unite);
    }
    return result;
  }

  /**
   * Here to is the unit of the input value, and every branch yields points at 72 per inch, through
   * xdpi for screen units and 2.8346457 points per millimetre; at xdpi 144, 10 px gives 10 / 2 = 5
   * pt.
   */
  public final static float fromPixels(float value, int to, DisplayMetrics metrics)
  {
    float result = value;
    switch(to)
    {
      case UNIT_PX:
      {
        result = result / (metrics.xdpi * (1.f / 72));
      }
      break;
      case UNIT_DIP:
      {
        result = result * metrics.density / (metrics.xdpi * (1.f / 72));
      }
      break;
      case UNIT_PT:
      {
      }
      break;
      case UNIT_SP:
      {
        result = result * metrics.scaledDensity / (metrics.xdpi * (1.f / 72));
      }
      break;
      case UNIT_MM:
      {
        result *= 2.8346457f;
      }
      break;
      default:
      {
        DebugAsserts.fail(strings[0]);
      }
    }
    return result;
  }

  /**
   * Each branch expresses the value in pixels and divides by scaledDensity (0.03937008 is inches
   * per millimetre), so a larger font scale gives fewer sp for the same length; density 2 with
   * font scale 1.3 turns 10 dip into 20 px, about 7.69 sp.
   */
  public final static float toScaledPixels(float value, int from, DisplayMetrics metrics)
  {
    float result = value;
    switch(from)
    {
      case UNIT_PX:
      {
        result = value / metrics.scaledDensity;
      }
      break;
      case UNIT_DIP:
      {
        result = value * (metrics.density / metrics.scaledDensity);
      }
      break;
      case UNIT_PT:
      {
        result = value * metrics.xdpi * (1.f / 72) / metrics.scaledDensity;
      }
      break;
      case UNIT_SP:
      {
      }
      break;
      case UNIT_MM:
      {
        result = value * metrics.xdpi * 0.03937008f / metrics.scaledDensity;
      }
      break;
      default:
      {
        DebugAsserts.fail(strings[0]);
      }
    }
    return result;
  }

  /**
   * Converts a value in unit from into millimetres: screen units go through pixels, with xdpi *
   * 0.03937008 pixels per millimetre, and points use 0.35277778 mm each (25.4 / 72); at xdpi 254,
   * 100 px gives 10 mm.
   */
  public final static float pixelsToUnits(float value, int from, DisplayMetrics metrics)
  {
    float result = value;
    switch(from)
    {
      case UNIT_PX:
      {
        result = value / (metrics.xdpi * 0.03937008f);
      }
      break;
      case UNIT_DIP:
      {
        result = value * metrics.density / (metrics.xdpi * 0.03937008f);
      }
      break;
      case UNIT_PT:
      {
        result = value * 0.35277778f;
      }
      break;
      case UNIT_SP:
      {
        result = value * metrics.scaledDensity / (metrics.xdpi * 0.03937008f);
      }
      break;
      case UNIT_MM:
      {
      }
      break;
      default:
      {
        DebugAsserts.fail(strings[0]);
      }
    }
    return result;
  }

  /**
   * Expresses the value in pixels and divides by density; at density 1.5, 30 px gives 20 dip, and
   * 72 pt at xdpi 240 gives 240 px, which is 160 dip.
   */
  public final static float toDip(float value, int from, DisplayMetrics metrics)
  {
    float result = value;
    switch(from)
    {
      case UNIT_PX:
      {
        result = value / metrics.density;
      }
      break;
      case UNIT_DIP:
      {
      }
      break;
      case UNIT_PT:
      {
        result = value * metrics.xdpi * (1.f / 72) / metrics.density;
      }
      break;
      case UNIT_SP:
      {
        result = value * (metrics.scaledDensity / metrics.density);
      }
      break;
      case UNIT_MM:
      {
        result = value * metrics.xdpi * 0.03937008f / metrics.density;
      }
      break;
      default:
      {
        DebugAsserts.fail(strings[0]);
      }
    }
    return result;
  }

  /**
   * Each known unit is converted to pixels and floored, dropping fractions: 1.5 dip at density 1.5
   * gives floor(2.25) = 2. The default keeps the plain int cast, which truncates toward zero, so
   * -1.5 would give -1 rather than -2.
   */
  public final static int unitToPixels(float valeur, int unite, DisplayMetrics metrics)
  {
    int result = (int)valeur;
    switch(unite)
    {
      case UNIT_PX:
      {
        result = (int)Math.floor(valeur);
      }
      break;
      case UNIT_DIP:
      {
        result = (int)Math.floor(valeur * metrics.density);
      }
      break;
      case UNIT_PT:
      {
        result = (int)Math.floor(valeur * metrics.xdpi * (1.f / 72));
      }
      break;
      case UNIT_SP:
      {
        result = (int)Math.floor(valeur * metrics.scaledDensity);
      }
      break;
      case UNIT_MM:
      {
        result = (int)Math.floor(valeur * metrics.xdpi * 0.03937008f);
      }
      break;
      default:
      {
        DebugAsserts.fail(strings[0]);
      }
    }
    return result;
  }

  /**
   * Reads a resource identifier by reflection from a class and field named in the strings table,
   * then asks the system resources for its pixel size; any exception is logged and yields the
   * 25-pixel fallback.
   */
  public static final int getStatusBarHeight()
  {
    int result;
    try
    {
      Class<?> c = Class.forName(strings[3]);
      Field field = c.getField(strings[2]);
      if(field != null)
      {
        field.setAccessible(true);
        // getInt(null) reads a static field; on an instance field it throws, and the catch applies
        // the fallback.
        result = Resources.getSystem().getDimensionPixelSize(field.getInt(null));
      }
      else
      {
        result = 25;
      }
    }
    catch(Exception e)
    {
      DebugAsserts.logError(strings[4], e);
      result = 25;
    }
    return result;
  }

  /**
   * Returns the shared instance itself, so changes a caller makes to it affect every later
   * conversion and constant-free computation here.
   */
  public final static DisplayMetrics getMetrics()
  {
    return systemMetrics;
  }

  /**
   * The second argument is the source unit; the result is in millimetres.
   */
  public static final float pixelsToUnitsDefault(float valeur, int to)
  {
    return pixelsToUnits(valeur, to, systemMetrics);
  }

  public final static float toDipFromDefault(float value, int from)
  {
    return toDip(value, from, systemMetrics);
  }

  public final static float toDipDefault(float value, int to)
  {
    return toScaledPixels(value, to, systemMetrics);
  }

  public final static float convertUnitDefault(float valeur, int from, int to)
  {
    return convertUnit(valeur, from, to, systemMetrics);
  }

  public final static int toPixelsDefault(float valeur, int to)
  {
    return unitToPixels(valeur, to, systemMetrics);
  }

  public final static float fromPixelsDefault(float value, int to)
  {
    return fromPixels(value, to, systemMetrics);
  }

  public final static int getDensityDpi()
  {
    return systemMetrics.densityDpi;
  }

  /**
   * Diagonal in inches by Pythagoras on each axis divided by its own dpi; 1080 x 1920 px at 480
   * dpi on both axes is 2.25 by 4 inches, about 4.59 inches.
   */
  public final static double getScreenDiagonal()
  {
    final Point displaySize = PlatformCompat.getInstance().getDisplaySize(true);
    final float xInches = displaySize.x / DisplayUtils.systemMetrics.xdpi;
    final float yInches = displaySize.y / DisplayUtils.systemMetrics.ydpi;
    return Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));
  }

  /**
   * Returns a Configuration orientation constant, turning to the display when the configuration
   * leaves it undefined.
   */
  public final static int getOrientation(Activity activity)
  {
    int orientation = activity.getResources().getConfiguration().orientation;
    if(orientation == Configuration.ORIENTATION_UNDEFINED)
    {
      // Orientation ambiguë :
      // l'orientation est déterminée par la rotation de l'écran lu via WindowManager.
      Display display = activity.getWindowManager().getDefaultDisplay();
      orientation = display.getOrientation();
      // At rotation 0 the orientation is decided from the display's width and height.
      if(orientation == Surface.ROTATION_0)
      {
        int width = display.getWidth();
        int height = display.getHeight();

        // A square display, with equal width and height, counts as landscape.
        if(width < height)
        {
          orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        else
        {
          orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
      }
    }
    return orientation;
  }

  // Each character is XORed with a key that cycles every 5 characters
  private static String decrypt(char[] cloacked)
  {
    for(int i = 0; i < cloacked.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 60;
          break;
        case 1:
          key = 103;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 5;
          break;
      }
      cloacked[i] = (char)(cloacked[i] ^ key);
    }
    return new String(cloacked).intern();
  }

  private static char[] toChars(String s)
  {
    char[] result = s.toCharArray();
    if(result.length == 1)
    {
      result[0] ^= 0x5;
    }
    return result;
  }

  /**
   * Returns 48 dip in pixels from Honeycomb up, a fixed 60 pixels on older Kindle Fire devices,
   * and 0 on any other device.
   */
  public static final int getMinTouchSize()
  {
    int result = 0;
    if(DeviceUtils.getApiLevel() >= AndroidVersion.HONEYCOMB.getNumero())
    {
      result = toPixelsDefault(48, DisplayUtils.UNIT_DIP);
    }
    else if(DeviceUtils.matchesDeviceType(DeviceModel.KINDLE_FIRE))
    {
      // 40 * 1.5 = 60 pixels, computed without the system density.
      result = (int)(40 * 1.5f);
    }
    return result;
  }

  /**
   * Swaps the requested orientation with its counterpart of the same kind (plain, user, sensor or
   * reverse); any other request leaves the activity untouched, because the default case returns
   * before setRequestedOrientation.
   */
  public final static void rotateScreen(Activity activity)
  {
    if(activity == null)
    {
      return;
    }
    int requestedOrientation = activity.getRequestedOrientation();
    switch(requestedOrientation)
    {
      case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
      {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      }
      break;
      case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
      {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      }
      break;
      case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
      {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
      }
      break;
      case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
      {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
      }
      break;
      case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
      {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
      }
      break;
      case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
      {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
      }
      break;
      case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
      {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
      }
      break;
      case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
      {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
      }
      break;
      default:
      {
        return;
      }
    }
    activity.setRequestedOrientation(requestedOrientation);
  }

  /**
   * Applique l'orientation correspondant à l'angle de rotation fourni.
   * 
   * @param activity
   * @param orientation
   *          : angle de rotation en degrés (0, 90, 180 ou 270). 90 et 270 donnent une
   *          orientation paysage, les autres valeurs une orientation portrait.
   * @return la rotation de l'écran en degrés après application.
   */
  public final static int applyOrientation(Activity activity, int orientation)
  {
    int result = 0;
    if(activity != null)
    {
      int orientationActivite = 0;
      switch(orientation)
      {
        case 270:
        case 90:
        {
          orientationActivite = Configuration.ORIENTATION_LANDSCAPE;
        }
        break;
        default:
        {
          orientationActivite = Configuration.ORIENTATION_PORTRAIT;
        }
      }
      DisplayUtils.setOrientationLock(activity, orientationActivite);
      // The degrees come from the display rotation read through getRotation2, not from the
      // requested orientation.
      result = getRotation2(activity);
    }
    return result;
  }

  /**
   * Applique une orientation Portrait ou Landscape.
   * 
   * @param activity
   * @param orientation
   *          : peut être une des constantes de {@link Configuration} :
   *          {@link Configuration#ORIENTATION_LANDSCAPE} ou
   *          {@link Configuration#ORIENTATION_PORTRAIT}
   */
  public final static int setOrientationLock(Activity activity, int orientation)
  {
    // Any value other than ORIENTATION_LANDSCAPE, including ORIENTATION_UNDEFINED, locks to sensor
    // portrait; the sensor variants still let the device turn 180 degrees within the chosen
    // orientation.
    if(orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    else
    {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
    return getOrientation(activity);
  }

  @SuppressWarnings("deprecation")
  public static int getRotation2(Activity activity)
  {
    int result = 0;
    // With a null activity the window manager comes from the application context, by a service
    // name held in the strings table.
    android.view.WindowManager sessionManager = activity != null ? activity.getWindowManager() : (WindowManager)ApplicationManager
        .getInstance().getContext().getSystemService(strings[1]);
    int rotation = sessionManager.getDefaultDisplay().getRotation();
    // Maps Surface rotation constants to degrees; any unrecognised value gives 0.
    switch(rotation)
    {
      case Surface.ROTATION_90:
      {
        result = 90;
      }
      break;
      case Surface.ROTATION_180:
      {
        result = 180;
      }
      break;
      case Surface.ROTATION_270:
      {
        result = 270;
      }
      break;
      // Surface.ROTATION_0 :
      default:
      {
        result = 0;
      }
      break;
    }
    return result;
  }

  /**
   * Filled once by the static block; its entries serve as the assertion message, the service name,
   * the reflected field and class names, and the error log message.
   */
  private final static String[] strings;
}
