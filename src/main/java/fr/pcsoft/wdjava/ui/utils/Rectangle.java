package fr.pcsoft.wdjava.ui.utils;

import java.io.Closeable;
import java.io.IOException;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.LittleEndianInputStream;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

/**
 * Classe utilitaire représentant une zone rectangulaire définie par les quatre entiers qui représentent ses limites, à
 * savoir un bord supérieur (droite de coordonnées <code>top</code>), inférieur (droite de coordonnées <code>bottom</code>
 * ), droite (droite de coordonnées <code>right</code>) et gauche (droite de coordonnées <code>left</code>).
 * <p>
 * Rappel : un point est exclus lorsqu'il vérifie la propriété <code>pt.x >= right || pt.y >= bottom</code>.
 * <p>
 * Lorsque les valeurs de ses bords gauche et haut sont 0, on dit qu'il est placé à l'origine. Ses dimensions sont alors
 * définies par le <code>right</code> et le <code>bottom</code>.
 * <p>
 * Lorsqu'on définit un rectangle à l'aide de certaines fonctions ou que l'une de ses coordonnées est modifiée, le
 * rectangle peut devenir invalide i.e. chaque fois que <code>left >= right</code> ou que <code>top >= bottom</code>.
 * 
 */
public final class Rectangle implements Cloneable {

    private int left;
    private int right;
    private int top;
    private int bottom;

    private final static String[] labels={decryptString(toCharArrayXor("")),decryptString(toCharArrayXor(""))};

    /**
     * Constructs the nul rectangle anchored at coordinates <code>x=y=0</code>
     */
    public Rectangle() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }
    
    /**
     * Duplique le rectangle spécifié en paramètre.
     * <p>
     * @param r
     *            le rectangle à dupliquer.
     */
    public Rectangle(final Rectangle r) {
        copyFrom(r);
    }

    /**
     * Crée un rectangle possédant les dimensions spécifiées.
     * <p>
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public Rectangle(final int left,final int top,final int right,final int bottom){
        setCoordinates(left, top, right, bottom);
    }
    
    /**
     * Constructeur invoqué lors de la désérialisation dans un flot binaire.
     * <p>
     * @param data
     *            Données à lire.
     */
    public Rectangle(final byte[] data) {
        LittleEndianInputStream in = null;
        try {
            in = new LittleEndianInputStream(data);
            setBounds(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        } catch (final IOException e) {
            DebugAsserts.logError(labels[0],e);
        } finally {
            StreamUtils.closeQuietly((Closeable) in);
        }
    }

    /**
     * Retourne la hauteur du rectangle.
     * <p>
     * Cette hauteur n'est pas dans tous les cas la hauteur effective du rectangle définie par la formule
     * <code>bottom > top ? bottom - top : top - bottom</code>.
     * <p>
     * @return la valeur demandée.
     */
    public final int getHeight() {
        return bottom - top;
    }

    /**
     * Retourne la coordonnées <code>bottom</code> du rectangle i.e. son bord inférieur.
     * <p>
     * @return la valeur demandée.
     */
    public final int getBottom() {
        return bottom;
    }

    /**
     * Définit la valeur de la coordonnée <code>bottom</code> du rectangle i.e. son bord inférieur.
     * <p>
     * @param bottom
     *            la valeur à utiliser.
     */
    public final void setBottom(final int bottom) {
        this.bottom = bottom;
    }

    /**
     * Retourne la coordonnée <code>top</code> du rectangle i.e. son bord supérieur.
     * <p>
     * @return la valeur demandée.
     */
    public final int getTop() {
        return top;
    }

    /**
     * Définit la valeur de la coordonnée <code>top</code> du rectangle i.e. son bord supérieur.
     * <p>
     * @param top
     *            la valeur à utiliser.
     */
    public final void setTop(final int top) {
        this.top = top;
    }

    /**
     * Retourne la coordonnée <code>right</code> du rectangle i.e. son bord droit.
     * <p>
     * @return la valeur demandée.
     */
    public final int getRight() {
        return right;
    }

    /**
     * Définit la valeur de la coordonnée <code>right</code> du rectangle i.e. son bord droit.
     * <p>
     * @param right
     *            la valeur à utiliser.
     */
    public final void setRight(final int right) {
        this.right = right;
    }

    /**
     * Retourne la coordonnée <code>left</code> du rectangle i.e. son bord gauche.
     * <p>
     * @return la valeur demandée.
     */
    public final int getLeft() {
        return left;
    }

    /**
     * Définit la valeur de la coordonnée <code>left</code> du rectangle i.e. son bord gauche.
     * <p>
     * @param left
     *            la valeur à utiliser.
     */
    public final void setLeft(final int left) {
        this.left = left;
    }

    /**
     * Retourne la largeur du rectangle.
     * <p>
     * Cette largeur n'est pas dans tous les cas la largeur effective du rectangle définie par la formule
     * <code>right > left ? right - left : left - right</code>.
     * <p>
     * @return la valeur demandée.
     */
    public final int getWidth() {
        return right - left;
    }
    
    /**
     * Définit les valeurs des ses coordonnées.
     * <p>
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public final void setCoordinates(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;        
    }

    /**
     * Définit les bornes du rectangle.
     * <p>
     * @param x
     *            la valeur à utiliser pour positionner le bord gauche du rectangle.
     * @param y
     *            la valeur à utiliser pour positionner le bord supérieur du rectangle.
     * @param width
     *            la valeur à utiliser pour fixer la largeur du rectangle.
     * @param height
     *            la valeur à utiliser pour fixer la hauteur du rectangle.
     */
    public final void setBounds(final int x, final int y, final int width, final int height) {
        left = x;
        top = y;
        right = left + width;
        bottom = top + height;
    }

    /**
     * Définit les dimensions du rectangle en conservant son bord gauche.
     * <p>
     * @param width
     *            la nouvelle largeur.
     * @param height
     *            la nouvelle hauter.
     */
    public final void setSize(final int width, final int height) {
        right = left + width;
        bottom = top + height;
    }

    /**
     * Redéfinit la position d'ancrage du rectangle (<code>left</code> et <code>top</code>) en fonction de la valeur des
     * deux paramètres. Dans le cas où le troisième est true, on translate les deux autres points d'ancrage de manière à
     * ce qu'il conservent les dimensions du rectangle.
     * <p>
     * @param x
     *            la position selon l'axe des abscisses à donner à l'ancrage du rectangle.
     * @param y
     *            la position selon l'axe des ordonnées à donner à l'ancrage du rectangle.
     * @param bRelative
     *            si les bords droit et bas doivent être translatés pour conserver les dimensions, elle doit être
     *            positionnée à <code>true</code>.
     */
    public final void moveTo(final int x, final int y, final boolean bRelative) {
        if (bRelative) {
            right += x - left;
            bottom += y - top;
        }
        left = x;
        top = y;
    }

    /**
     * Duplique le rectangle spécifié en paramètre.
     * <p>
     * @param r
     *            le rectangle à dupliquer.
     */
    public final void copyFrom(final Rectangle r) {
        left = r.left;
        top = r.top;
        right = r.right;
        bottom = r.bottom;
    }
    
    /**
     * Détermine si deux rectangles se recoupent.
     * <p>
     * Deux rectangles où les points droit, bas, gauche ou haut sont identiques, ne sont pas considérés comme se
     * recoupant puisque le point droit ou bas est toujours exclu.
     * <p>
     * @param r1
     *            le premier rectangle à utiliser.
     * @param r2
     *            le second rectangle à utiliser.
     * @return <code>true</code> si les deux rectangles se recoupent.
     */
    public final static boolean intersects(final Rectangle r1, final Rectangle r2) {
        return r1.left < r2.right && r2.left < r1.right && r1.top < r2.bottom && r2.top < r1.bottom;
    }

    /**
     * Détermine si le rectangle contient le point spécifié par les deux paramètres.
     * <p>
     * Un rectangle invalide (i.e. où <code>left >= right || top >= bottom</code>) est toujours considéré comme ne
     * contenant aucun point.
     * <p>
     * @param x
     *            la coordonnée x du point de test.
     * @param y
     *            la coordonnée y du point de test.
     * @return <code>true</code> si le rectangle contient le point et qu'il est valide.
     */
    public final boolean contains(final float x, final float y) {
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * Détermine l'abscisse centrale du rectangle.
     * <p>
     * @return l'abscisse centrale du rectangle.
     */
    public final int getCenterX() {
        return left + right >> 1;
    }

    /**
     * Détermine l'ordonnée centrale du rectangle.
     * <p>
     * @return l'ordonnée centrale du rectangle.
     */
    public final int getCenterY() {
        return top + bottom >> 1;
    }

    /**
     * Implantation de la fonction de duplication des instances de la classe.
     * <p>
     * @return le clone de l'instance courante.
     */
    @Override
    public Rectangle clone() {
        try {
            return (Rectangle)super.clone();
        } catch (final CloneNotSupportedException e) {
            DebugAsserts.logError(labels[1],e);
        }
        return this;
    }

	private static String decryptString(final char[] arr){
		for(int i=0,len=arr.length;len>i;++i){
			arr[i]=(char)(arr[i] ^ getMask(i %5));
		}
		return new String(arr).intern();
	}

	private static int getMask(int val){
		switch(val){
		case 0 & 0xFFFF : return 1;
		case 1 & 0xFFFF : return 113;
		case 2 & 0xFFFF : return 48;
		case 3 & 0xFFFF : return 8;
		default :return 69;
		}
	}

    private static char[] toCharArrayXor(String s) {
        char[] arr = s.toCharArray();
        if (arr.length == 1) arr[0] ^= 0x45;
        return arr;
    }

}
