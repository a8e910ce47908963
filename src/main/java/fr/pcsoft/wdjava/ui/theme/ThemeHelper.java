/*
 * Chooses and applies an Android theme to the activity that shows a window. applyTheme picks a
 * family, day/night when the application is in advanced mode and the window does not ignore night
 * mode, otherwise light or dark from the window's template. Within that family, a maximised window
 * gets a full-screen variant (no action bar, or standard or custom action bar height) and any
 * other window gets a dialog theme. The chosen id is set on the activity and recorded on the
 * window. The class also builds string keys at class load with a character XOR transform and
 * checks keys against one of them.
 */
package fr.pcsoft.wdjava.ui.theme;

import android.annotation.SuppressLint;
import android.app.Activity;

import fr.pcsoft.wdjava.R;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.AvancementCreator;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

/**
 * Classe d'assistance pour le changement de thème
 */
public class ThemeHelper {

  private static final String prefixKey=decode(prepareKey(""));
  public  static final String styleKeyB=decode(prepareKey(""));
  public  static final String styleKeyA=decode(prepareKey(""));
  public  static final String styleKeyC=decode(prepareKey(""));

  /**
   * Applique le thème sur la fenêtre.
   *
   * @param activity , l'activité Android
   * @param fenetre  , la fenêtre
   */
	@SuppressWarnings("unused")
	@SuppressLint("InlinedApi")
	public static final  void applyTheme(Activity activity,WDFenetre fenetre) {
    final String nomGabarit=fenetre.getNomGabarit().toLowerCase();

    if(DeviceUtils.isVersionSupported(AndroidVersion.LOLLIPOP)) {
      fenetre.getProjet().isActiveThemeMaterialDesign();
    }

    // Every branch below assigns an id; 0 only means nothing was chosen and is tested before
    // applying.
    int nIdTheme=0;
    if(ApplicationManager.getInstance().isAdvancedMode() && !fenetre.isIgnoreModeNuit()) {
      if(fenetre.isMaximisee()) {
        // Without the extended action bar the no-action-bar theme is used; otherwise the action
        // bar height decides between the standard and custom variants.
        if(!fenetre.isAvecActionBarExt()) {
          nIdTheme=R.style.Theme_AppCompat_DayNight_NoActionBar_CustomTitleColor;
        } else if(AvancementCreator.isStandardActionBarHeight()) {
          nIdTheme=R.style.Theme_AppCompat_DayNight_StandardActionBarHeight;
        } else {
          nIdTheme=R.style.Theme_AppCompat_DayNight_CustomActionBarHeight;
        }
      }
      else {
        nIdTheme= androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog;
      }

    } else if(!fenetre.isGabaritSombre()) {
      if(fenetre.isMaximisee()) {
        if(!fenetre.isAvecActionBarExt()) {
          nIdTheme=R.style.Theme_AppCompat_Light_NoActionBar_CustomTitleColor;
        }
        else if(AvancementCreator.isStandardActionBarHeight()) {
          nIdTheme=R.style.Theme_AppCompat_Light_StandardActionBarHeight;
        } else {
          nIdTheme=R.style.Theme_AppCompat_Light_CustomActionBarHeight;
        }
      }
      else {
        nIdTheme= androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog;
      }
    } else {
      if(fenetre.isMaximisee()) {
        if(!fenetre.isAvecActionBarExt()) {
          nIdTheme= androidx.appcompat.R.style.Theme_AppCompat_NoActionBar;
        }
        // Reached with 0 only when the window has the extended action bar, because the
        // no-action-bar case has already set a non-zero resource id.
        if(nIdTheme==0) {
          if(AvancementCreator.isStandardActionBarHeight()) {
            nIdTheme= R.style.Theme_AppCompat_StandardActionBarHeight;
          } else {
            nIdTheme= R.style.Theme_AppCompat_CustomActionBarHeight;
          }
        }
      }
      else {
        nIdTheme= androidx.appcompat.R.style.Theme_AppCompat_Dialog;
      }
    }

    // The window keeps the applied id alongside the activity's theme.
    if(nIdTheme>0) {
      activity.setTheme(nIdTheme);
      fenetre.setIdThemeActivity(nIdTheme);
    }
  }

  public static final boolean isSupportedTheme(final int nThemeId) {
    return true;
  }
  /**
   * Only the start of the key is compared with the prefix built at class load.
   */
  public final static boolean matchesPrefix(final String key,final WDFenetreStatus fenetre) {
    return key.startsWith(prefixKey);
  }

  /**
   * XORs each character in place with a value that cycles over five positions, then interns the
   * resulting string.
   */
  private static String decode(char[] chars) {
    for(int n=0,lg=chars.length;lg>n;n++) {
      int xor;
      switch(n%5) {
        case 0:
          xor=82;
          break;
        case 1:
          xor=70;
          break;
        case 2:
          xor=68;
          break;
        case 3:
          xor=118;
          break;
          default: xor=37;
      }
      chars[n]^=(char)xor;
    }
    return new String(chars).intern();
  }
  /**
   * A one-character key is XORed with 0x25 here before decode applies its own pattern; other keys
   * pass through unchanged.
   */
  private static char[] prepareKey(String key) {
    char[] ref= key.toCharArray();
    if(ref.length==1) {
      ref[0]^=0x25;
    }
    return ref;
  }

}
