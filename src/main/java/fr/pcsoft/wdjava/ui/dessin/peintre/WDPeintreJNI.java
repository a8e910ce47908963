/*
 * Gives the native drawing engine an image and the painter obtained from it, taken once at
 * construction. drawImage turns a position and size into the corner rectangle that the painter
 * scales to.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Peintre que le moteur de dessin natif pilote : il dessine dans une image (Canvas2) avec son {@link Painter}.
 */
public class WDPeintreJNI {

	private final Canvas2 image;
	private final Painter painter;

	public WDPeintreJNI(BitmapImage image) {
		this.image = image;
		this.painter = image.getPainter();
	}

	public final Canvas2 getImage() {
		return image;
	}

	public final Painter getPainter() {
		return painter;
	}

	/**
	 * Dessine une image, mise à l'échelle du rectangle (x, y, largeur, hauteur).
	 */
	public final boolean drawImage(Canvas2 source, int x, int y, int width, int height) {
		// Width and height become right and bottom: x 10 with width 20 gives right 30.
		return painter.drawImageRect(source, x, y, x + width, y + height);
	}
}
