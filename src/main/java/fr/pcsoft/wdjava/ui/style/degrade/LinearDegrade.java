package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

/**
 * Gestion d'un dégradé Linéaire
 */
public class LinearDegrade implements IWDDegrade {
    private static final String	logTag = toChars(decrypt(""));

    /**
     * Les couleurs définissant le dégradé
     */
    private int[] colors;
    /**
     * Les positions des couleurs dans le dégradé
     */
    private float[] positions;
    /**
     * L'angle du dégradé
     */
    private int angle = 0;
    /**
     * Le shader actuellement appliquer au dégradé (pour éviter de le recalculer s'il n'a pas changé).
     */
    private Shader shader = null;
    /**
     * Les positions ayant servit à calculer le shader actuel
     */
    private int cachedX = 0;
    private int cachedY = 0;
    private int cachedWidth = 0;
    private int cachedHeight = 0;

    @Override
    public final GradientDrawable toGradientDrawable() {
        Orientation lOrientation = Orientation.TOP_BOTTOM;
        switch (angle) {
            case 0:
            default:
                lOrientation = Orientation.LEFT_RIGHT;
                break;
            case 45:
                lOrientation = Orientation.TL_BR;
                break;
            case 90:
                lOrientation = Orientation.TOP_BOTTOM;
                break;
            case 135:
                lOrientation = Orientation.TR_BL;
                break;
            case 180:
                lOrientation = Orientation.RIGHT_LEFT;
                break;
            case 225:
                lOrientation = Orientation.BR_TL;
                break;
            case 270:
                lOrientation = Orientation.BOTTOM_TOP;
                break;
            case 315:
                lOrientation = Orientation.BL_TR;
                break;
        }
        return new GradientDrawable(lOrientation,
                colors);
    }

    /**
     * Retourne la couleur interpolée à la position donnée (de 0 à 100).
     *
     * @param p Position
     * @return La couleur correspondante
     */
    @Override
    public int colorAt(int p) {
        if (colors.length == 0) {
            throw new IllegalArgumentException();
        }
        if (colors.length == 1) {
            return colors[0];
        }
        // Création des pourcentages couleur auto
        final float[] f = new float[colors.length];
        f[0] = 0;
        final int lDernPos = f.length - 2;
        if (lDernPos > 0) {
            final int lPasMin = (int) Math.ceil(100.0 / (lDernPos + 1));
            for (int i = 1; i <= lDernPos; i++) {
                if (positions == null) {
                    f[i] = f[i - 1] + lPasMin;
                } else {
                    f[i] = positions[i - 1];
                }
            }
        }
        f[colors.length - 1] = 100;
        if (p <= f[0]) {
            return colors[0];
        }
        if (p >= f[f.length - 1]) {
            return colors[f.length - 1];
        }
        for (int l = 1; l < f.length; l++) {
            if (p <= f[l]) {
                final int precedent = l - 1;
                final float factor = (p - f[precedent]) / (f[l] - f[precedent]);
                final float invfactor = 1f - factor;
                final int c1 = colors[precedent];
                final int c2 = colors[l];
                return Color.argb(
                        (int) Math.floor(Color.alpha(c1) * invfactor
                                + Color.alpha(c2) * factor), (int) Math
                                .floor(Color.red(c1) * invfactor
                                        + Color.red(c2) * factor), (int) Math
                                .floor(Color.green(c1) * invfactor
                                        + Color.green(c2) * factor), (int) Math
                                .floor(Color.blue(c1) * invfactor
                                        + Color.blue(c2) * factor));

            }
        }
        return 0xff000000;
    }

    /**
     * Constructeur à partir de la couleur
     *
     * @param ranpCouleurs Couleurs formatés ARGB (avec transparence supportée)
     * @param angle        Le degré de l'angle
     * @param positions    La position des couleurs associées
     */
    public LinearDegrade(int[] ranpCouleurs, int angle, float[] positions) {
        this.colors = ranpCouleurs;
        this.positions = positions;
        // Contrôler la plage
        angle = Math.min(360, Math.max(Math.abs(angle), 0));
        final int reste = angle % 45;
        if (reste > 0) {
            if (reste > 23) {
                angle += (45 - reste);
            } else {
                angle -= reste;
            }
        }
        this.angle = angle;
    }

    @Override
    public int getFirstColor() {
        if (colors != null && colors.length > 0) {
            return colors[0];
        }
        return 0;
    }

    /**
     * Constructeur à partir de la couleur sans position (pos. auto)
     *
     * @param ranpCouleurs Couleurs formatés ARGB (avec transparence supportée)
     * @param angle        Le degré de l'angle
     */
    public LinearDegrade(int[] ranpCouleurs, int angle) {
        this(ranpCouleurs, angle, null);
    }

    @Override
    public Shader createShader(int pnW, int pnH) {
        return createShader(0, 0, pnW, pnH);
    }

    /**
     * Retourne le shader de notre dégradé (LinearGradient...)
     *
     * @param pnX Position en X
     * @param pnY Position en Y
     * @param pnW Largeur de travail
     * @param pnH Hauteur de travail
     */
    @Override
    public Shader createShader(int pnX, int pnY, int pnW, int pnH) {
        // Si les positions de travail sont les mêmes qu'avant, on retourne
        // l'objet Shader mis en cache
        if (this.shader != null && cachedWidth == pnW && cachedHeight == pnH && cachedX == pnX && cachedY == pnY) {
            return this.shader;
        }
        // Points de départ et d'arrivée du dégradé selon l'angle
        int lnX0 = pnX + 0;
        int lnY0 = pnY + 0;
        int lnX1 = pnX + 0;
        int lnY1 = pnY + 0;
        switch (angle) {
            case 0:
            default:
                lnX1 = pnX + pnW;
                lnY1 = lnY0;
                break;
            case 45:
                lnX1 = pnX + pnW;
                lnY1 = pnY + pnH;
                break;
            case 90:
                lnY1 = pnY + pnH;
                break;
            case 135:
                lnX0 = pnX + pnW;
                lnX1 = pnX;
                lnY1 = pnY + pnH;
                break;
            case 180:
                lnX0 = pnX + pnW;
                lnY0 = pnY;
                lnX1 = pnX;
                lnY1 = lnY0;
                break;
            case 225:
                lnX0 = pnX + pnW;
                lnY0 = pnY + pnH;
                break;
            case 270:
                lnY0 = pnY + pnH;
                break;
            case 315:
                lnX1 = pnX + pnW;
                lnY0 = pnY + pnH;
                break;
        }
        shader = new LinearGradient(lnX0, lnY0, lnX1, lnY1, colors, positions, TileMode.CLAMP);
        // Et mise à jour des positions vis à vis du dernier shader
        this.cachedX = pnX;
        this.cachedY = pnY;
        this.cachedWidth = pnW;
        this.cachedHeight = pnH;
        return shader;
    }

    @Override
    public void release() {
        colors = null;
        positions = null;
        shader = null;
    }

    @Override
    public LinearDegrade copy() {
        LinearDegrade newDegrade;
        try {
            newDegrade = (LinearDegrade) clone();
            newDegrade.shader = null;
        } catch (CloneNotSupportedException e) {
            DebugAsserts.logError(logTag, e);
            newDegrade = this;
        }
        return newDegrade;
    }

    /**
     * Applique XOR au tableau et le transforme en String.
     *
     * @param xor le tableau à déchiffrer.
     */
    private static String toChars(final char[] xor) {
        for (int i = 0, len = 0, nbXor = xor.length; nbXor > i; i++) {
            final char c = xor[i];
            switch (i % 5) {
                case 0:
                case 1:
                    len = '%';
                    break;
                case 2:
                    len = '2';
                    break;
                case 3:
                    len = '!';
                    break;
                default:
                    len = 'O';
                    break;
            }
            xor[i] = (char) (c ^ len);
        }
        return new String(xor).intern();
    }

    /**
     * Transforme la chaine de caractère en tableau de char (XOR sur le premier caractère si la chaine fait moins de 2 caractères).
     *
     * @param xor la source à déchiffrer.
     */
    private static char[] decrypt(String xor) {
        final char[] chars = xor.toCharArray();
        final int length = chars.length;

        if (length == 1) {
            chars[0] = (char) ('O' ^ chars[0]);
        }
        return chars;
    }
}
