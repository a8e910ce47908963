package fr.pcsoft.wdjava.ui.style.degrade;

import fr.pcsoft.wdjava.ui.color.ColorUtils2;

public class WDDegradeFactory {

    /**
     * Crée un dégradé et retourne le dégradé créé
     *
     * @param paintCouleurs Couleurs
     * @param angle         Angle du dégradé (arrondi au multiple de 45 le plus proche)
     * @param type          Non utilisé
     * @return Le dégradé
     */
    public static final IWDDegrade creerDegrade_GEN(int[] paintCouleurs, int angle, int[] type) {
        final int nbCoul = paintCouleurs.length;
        int[] pCouleursColores = new int[nbCoul];
        for (int i = 0; i < nbCoul; ++i) {
            pCouleursColores[i] = ColorUtils2.toArgb(paintCouleurs[i]);
        }
        return creerDegrade(pCouleursColores, angle, null);
    }

    /**
     * Crée un dégradé et retourne le dégradé créé
     *
     * @param paintCouleurs      Couleurs
     * @param angle              Angle du dégradé (arrondi au multiple de 45 le plus proche)
     * @param tPrPositionCouleur Positions des couleurs (peut être null)
     * @return Le dégradé
     */
    public static final IWDDegrade creerDegrade(int[] paintCouleurs, int angle, float[] tPrPositionCouleur) {
        return new LinearDegrade(paintCouleurs, angle, tPrPositionCouleur);
    }
}
