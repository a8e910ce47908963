/*
 * Abstract project base. It lazily resolves and caches the first window's name from the
 * application's meta strings, and the lookup order depends on the Android version. It registers
 * associated files and custom fonts with ResourceManager. It also supplies neutral defaults (0,
 * null, false or empty text) for optional project settings. Subclasses must supply the application
 * name id, the APK name and the root package.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

public abstract class WDProjet extends ProjectBase {
   private static final String LOG_TAG = xorDecode(toXorChars("")); //$NON-NLS-1$
   private static final String FALLBACK_WINDOW_KEY = xorDecode(toXorChars("")); //$NON-NLS-1$

   private static final String PRIMARY_WINDOW_KEY = xorDecode(toXorChars(""));
   /**
    * Cache for the first window name; both null and empty count as unresolved, so an empty lookup
    * result is retried on the next call.
    */
   private String nomPremiereFenetre = null;

   @Override
   public final String getNomPremiereFenetre() {
      if (StringUtils.isNullOrEmpty(nomPremiereFenetre)) {
         ApplicationManager app = ApplicationManager.getInstance();

         // On Nougat or later the primary key is tried first and the fallback key second; on
         // earlier versions the order is reversed.
         if (DeviceUtils.isNougatOrLater()) {
            nomPremiereFenetre = app.getMetaString(PRIMARY_WINDOW_KEY);
            if (StringUtils.isNullOrEmpty(nomPremiereFenetre)) {
               nomPremiereFenetre = app.getMetaString(FALLBACK_WINDOW_KEY);
            }
         } else {
            nomPremiereFenetre = app.getMetaString(FALLBACK_WINDOW_KEY);
            if (StringUtils.isNullOrEmpty(nomPremiereFenetre)) {
               nomPremiereFenetre = app.getMetaString(PRIMARY_WINDOW_KEY);
            }
         }

         // Only a null result is reported; an empty name passes this check and is returned.
         DebugAsserts.assertNotNull(nomPremiereFenetre, LOG_TAG);
      }
      return nomPremiereFenetre;
   }

   public void ajouterFichierAssocie(String pszFichier, int identifiant, String affiche) {
      ResourceManager.registerId(pszFichier, identifiant, affiche);
   }

   public void ajouterFichierAssocie(String pszFichier, int identifiant) {
      // Registers the file without display text.
      ajouterFichierAssocie(pszFichier, identifiant, null);
   }

   public void ajouterPolicePerso(String pszFichierTTF, String nomPolice, int styleDefaut) {
      ResourceManager.registerFont(pszFichierTTF, nomPolice, styleDefaut);
   }

   /**
    * Neutral defaults that subclasses override when the project defines these values.
    */
   public int getInfoPlateforme(EWDInfoPlateforme csteInfo) {
      return 0;
   }

   public IWDSplashScreen getSplashScreenApplication() {
      return null;
   }

   public boolean isActiveThemeMaterialDesign() {
      return false;
   }

   public String getCleGoogleMapsApi() {
      return ""; //$NON-NLS-1$
   }

   public String getIdentifiantAdMob() {
      return ""; //$NON-NLS-1$
   }

   public int getBuildNumber() {
      return 0;
   }

   public int getIdIconeApplication() {
      return 0;
   }

   public abstract int    getIdNomApplication();

   public abstract String getNomAPK();

   public abstract String getPackageRacine();

   /**
    * Key 0x45, 0x15, 0x69, 0x01, 0x58; a single char passed through toXorChars ends up XORed with
    * 0x1D in total.
    */
   private static String xorDecode(char[] data) {
      final int KEY_LEN = 5;
      for (int i = 0, n = data.length; n > i; i++) {
         char c = data[i];
         int k;
         switch (i % KEY_LEN) {
            case 0:
               k = 0x45;
               break;
            case 1:
               k = 0x15;
               break;
            case 2:
               k = 0x69;
               break;
            case 3:
               k = 0x01;
               break;
            default:
               k = 0x58;
               break;
         }
         data[i] = (char) (c ^ k);
      }
      return new String(data).intern();
   }

   private static char[] toXorChars(String s) {
      final char[] tmp = s.toCharArray();
      if (tmp.length == 1) {
         tmp[0] ^= 0x58;
      }
      return tmp;
   }
}
