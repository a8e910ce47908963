package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

public interface IWDDegrade extends Cloneable {

    // ////////////////////////////////////////////////////////////////////////
    // M E T H O D E S//
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Retourne le shader du dégradé (LinearGradient...) pour la zone commençant
     * en (0, 0) de taille pnW x pnH
     *
     * @param pnW Largeur de travail
     * @param pnH Hauteur de travail
     */
    Shader createShader(int pnW, int pnH);

    /**
     * Retourne le shader du dégradé (LinearGradient...) pour la zone commençant
     * en (pnX, pnY) de taille pnW x pnH
     *
     * @param pnX Position en X
     * @param pnY Position en Y
     * @param pnW Largeur de travail
     * @param pnH Hauteur de travail
     */
    Shader createShader(int pnX, int pnY, int pnW, int pnH);

    /**
     * Libère un dégradé
     */
    void release();

    GradientDrawable toGradientDrawable();

    IWDDegrade copy();

    int getFirstColor();

    // ////////////////////////////////////////////////////////////////////////
    // I N T E R F A C E//
    // ////////////////////////////////////////////////////////////////////////

    int colorAt(int p);
}
