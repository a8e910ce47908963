package fr.pcsoft.wdjava.ui.champs.image;

/**
 * Champ affichant une image, qui convertit une position dans le champ en position dans son image.
 */
public interface ImagePositionConverter {

	/**
	 * @param position position {x, y} dans le champ, remplacée par la position dans l'image
	 */
	void convertirPositionDansImage(int[] position);
}
