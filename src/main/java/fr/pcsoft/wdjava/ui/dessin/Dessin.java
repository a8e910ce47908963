package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;

/**
 * Objet qui porte une image : un fichier image ou une image dessinée en mémoire.
 */
public interface Dessin {

	/**
	 * @return le chemin du fichier image, ou null/vide pour une image en mémoire
	 */
	String getCheminImage();

	/**
	 * @return l'image en mémoire où l'on dessine, ou null
	 */
	Canvas2 getImagePeintre(int mode, boolean copy);
}
