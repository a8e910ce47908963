package fr.pcsoft.wdjava.ui.color;

/**
 * Cette interface définit les différentes méthodes à utiliser lorsque l'on veut utiliser une couleur dans une propriété
 * couleur.
 */
public interface ColorSource {

	/**
	 * Aucune couleur spécifiée.
	 */
	int NO_COLOR = -9999;

	/**
	 * Cette méthode a pour rôle de convertir la couleur en une valeur entière.
	 * 
	 * @return int
	 */
	int getValue();

	/**
	 * Cette méthode a pour rôle de convertir la couleur en une valeur indexée.
	 * 
	 * @return int
	 */
	int getIndex();

	/**
	 * Cette méthode a pour rôle de retourner vrai si la couleur utilisée est une couleur système.
	 * 
	 * @return boolean
	 */
	boolean isSystemColor();

	/**
	 * Cette méthode a pour rôle de déterminer si c'est une couleur transparente.
	 * 
	 * @return boolean
	 */
	public boolean isTransparent();
}
