package fr.pcsoft.wdjava.ui.champs.agencement;

import android.graphics.Point;

import fr.pcsoft.wdjava.ui.champs.Champ;

/**
 * Interface a implementer par un {@link Champ} gerant plusieurs agencements.
 * 
 */
public interface AgencementHost extends Champ
{
	/**
	 * Methode appelee lorsque l'agencement a changé.
	 * 
	 * @param p_old
	 *            l'agencement precedent (null si aucun)
	 * @param p_new
	 *            le nouvel agencement
	 * @param p_newIndex
	 *            l'index du nouvel agencement
	 */
	public void onAgencementChanged(AgencementItem p_old,AgencementItem p_new,int p_newIndex);

	/**
	 * Retourne les flags de comparaison utilises lors de la recherche du meilleur agencement.
	 * @return les flags.
	 */
	public int getAgencementComparisonFlags();

	/**
	 * Retourne les dimensions de l'affichage.
	 * @param p_size stockage du resultat.
	 */
	public void getDisplaySize(Point p_size);

	/**
	 * Retourne l'index de l'agencement a utiliser.
	 */
	public int getIndexAgencement();

	/**
	 * Retourne le gestionnaire d'agencements.
	 */
	public AgencementManager getAgencementManager();
}
