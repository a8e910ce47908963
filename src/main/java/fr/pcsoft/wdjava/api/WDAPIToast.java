package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.toast.ToastManager;
import fr.pcsoft.wdjava.toast.WDToast;

/**
 * Classe WDAPIToast : Implémentation des fonction de la classe
 * WLangage WDToast.
 * <br>
 */
public class WDAPIToast {

    @SuppressWarnings("all")
    private static final String label = decrypt(toXorChars(""));

    /**
     * Afficher la toast (façon message Android)
     * <p>texte</p>
     * <li> Le texte à imprimer,
     * <p>durée</p>
     * <li> La durée d'affichage du toast.
     * <p>position</p>
     * <li> La position du toast. Les valeurs possibles sont : toastHaut, toastCentre et toastBas,
     * <p>animation</p>
     * <li> Le type d'animation du toast.
     * <p>Permet d'afficher à l'écran un texte à la manière dont les messages sont affichés sur Android.
     * </p>
     * @wl <b>toastAffiche(texte,duree,position,animation)</b> : Afficher un texte à la manière dont les messages sont affichés sur Android
     * <p><b>Exemple :</b></p>
     * <p>toastAffiche("Premier texte de repet", dureeCourte, toastBas, toastKitKat)</p>
     */
    public static final void toastAffiche(String pTexte, int pDuree, int pPosition, int pType)
    {
        WDContexte cw = ContextManager.createDefault(label);
        try {
            ToastManager.show(pTexte, pDuree, pPosition, pType);
      } finally {
          cw.release();
      }
    }

    /**
     * Afficher la toast (façon message Android)
     * <p>texte</p>
     * <li> Le texte à imprimer,
     * <p>durée</p>
     * <li> La durée d'affichage du toast.
     * <p>position</p>
     * <li> La position du toast. Les valeurs possibles sont : toastHaut, toastCentre et toastBas,
     * <p>Permet d'afficher à l'écran un texte à la manière dont les messages sont affichés sur Android. Le type d'animation est le type par défaut.
     * </p>
     * @wl <b>toastAffiche(texte,duree,position)</b> : Afficher un texte à la manière dont les messages sont affichés sur Android
     * <p><b>Exemple :</b></p>
     * <p>toastAffiche("Second texte de repet", dureeCourte, toastBas)</p>
     */
    public static final void toastAffiche(String pTexte, int pDuree,  int pPosition)
    {
        toastAffiche(pTexte,pDuree,pPosition,1);
    }

    /**
     * Afficher la toast (façon message Android)
     * <p>texte</p>
     * <li> Le texte à imprimer,
     * <p>durée</p>
     * <li> La durée d'affichage du toast.
     * <p>Permet d'afficher à l'écran un texte à la manière dont les messages sont affichés sur Android. La position et le type d'animation sont ceux par défaut.
     * </p>
     * @wl <b>toastAffiche(texte,duree)</b> : Afficher un texte à la manière dont les messages sont affichés sur Android
     * <p><b>Exemple :</b></p>
     * <p>toastAffiche("Second texte de repet", dureeCourte)</p>
     */
    public static final void toastAffiche(String pTexte, int pDuree)
    {
        toastAffiche(pTexte,pDuree,2,1);
    }

        /**
         * Afficher la toast (façon message Android)
         * <p>widgetToast</p>
         * <li> Le widget toast à afficher,
         * <p>Permet d'afficher à l'écran le widget toast, ou à défaut le texte de l'objet
         * </p>
         * @wl <b>toastAffiche(widgetToast)</b> : Afficher un widget toast
         */
        public static void toastAffiche( WDObjet pWDToast)
        {
            WDContexte cw = ContextManager.createDefault(label);
            try {
                WDToast t = pWDToast.checkType( WDToast.class ) ;
                if( t != null )
                    ToastManager.show(t);
                else
                    ToastManager.show(pWDToast.getString(),0,2,1);
            } finally {
                cw.release();
            }
        }

    /**
     * Algo : XOR avec une clé de 5 caractères
     * @param xorString String
     * @return String décryptée
     */
    private static String decrypt(char[] xorString) {
        final int cesRusesDeSiouxNeSuffisentJamais = xorString.length;
        for (int i = 0; cesRusesDeSiouxNeSuffisentJamais > i; i++) {
            final char ennemiALaRonde = xorString[i];
            final int jEnTueTantQueCestPasConforme = i % 5;
            final char lEnculTesVieuxIpiBipBipCesTElu = (jEnTueTantQueCestPasConforme == 0 ?
                    '(' : jEnTueTantQueCestPasConforme == 1 ? 54 : jEnTueTantQueCestPasConforme == 2 ?
                    'V' : jEnTueTantQueCestPasConforme == 3 ? '\017' : 61);
            xorString[i] = (char) (ennemiALaRonde ^ lEnculTesVieuxIpiBipBipCesTElu);
        }
        return new String(xorString).intern();
    }
    /**
     * Retourne le tableau de caractères représentant une chaîne XORée.
     *
     * @param xorString chaine de caractères xorée
     * @return tableau de caractères
     */
    private static char[] toXorChars(String xorString) {
        char[] xorChars = xorString.toCharArray();
        if (xorChars.length == 1) {
            xorChars[0] ^= '=';
        }
        return xorChars;
    }
}
