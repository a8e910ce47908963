package fr.pcsoft.wdjava.ui.cache2;

import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public final class ImageSize {
	/**
	 * Largeur de l'image
	 */
	private int width = 0;
	/**
	 * Hauteur de l'image
	 */
	private int height = 0;

	/**
	 * Retourne la largeur de l'image 
	 * @return une taille en pixels
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * Réinitialise la dimension de l'image
	 */
	public void reset() {
		this.width = 0;
		this.height = 0;
	}

	/**
	 * Indique si l'objet posséde des dimensions précisées
	 * @return true si l'objet est proprement dimensionné
	 */
	public final boolean isValid() {
		return height > 0 && width > 0;
	}

	/**
	 * Retourne la hauteur de l'image.
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * Retourne la hauteur de l'image divisée par 2.
	 */
	public final int getHalfHeight() {
		return DisplayUtils.toPixelsDefault(height, 2);
	}

	/**
	 * Retourne la largeur de l'image divisée par 2.
	 */
	public final int getHalfWidth() {
		return DisplayUtils.toPixelsDefault(width, 2);
	}

	/**
	 * Initialisation des dimensions de l'image.
	 * 
	 * @param width
	 *            Taille en pixels.
	 * @param height
	 *            Taille en pixels.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;

	}
}
