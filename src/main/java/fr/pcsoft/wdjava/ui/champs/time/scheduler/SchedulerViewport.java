package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.scroll.ScrollListener;

/**
 * Interface de base pour une vue de planning.
 */
interface SchedulerViewport
{
	/**
	 * Demande la mise à jour des données.
	 */
	void reloadData();
	/**
	 * Modifie le mode d'affichage.
	 * 
	 * @param mode le nouveau mode
	 */
	void setDisplayMode(int mode);
	/**
	 * Fournit la date sélectionnée
	 * 
	 * @return La date de sélection ou null si pas de sélection
	 */
	PackedDate getSelectedDate();

	
	/**
	 * Définit la sélection d'une date.
	 * 
	 * @param date La date à sélectionner
	 * @param forGUI flag pour dire qu'il s'agit d'une sélection faite depuis l'interface
	 */
	void setSelected(PackedDate date, boolean forGUI);
	/**
	 * Renvoie la date de l'élément ayant le focus
	 * 
	 * @return
	 */
	PackedDate getFocusedItem();
	/**
	 * Fournit le nombre de jours couverts par la vue.
	 * @return
	 */
	int getDayCount();
	/**
	 * Fournit la plage horaire de la vue
	 * @return
	 */
	TimeSlot getViewport();
	/**
	 * Renvoie le nombre d'éléments
	 * @return
	 */
	int getItemCount();

	/**
	 * Indice du premier élément affiché.
	 */
	int getFirstIndex();

	/**
	 * Indice du dernier élément affiché.
	 */
	int getLastIndex();

	/**
	 * Demande le rafraichissement de l'affichage.
	 */
	void refresh();

	/**
	 * Définit l'instance recevant les notifications évènementielles
	 * @param eventListener The eventListener to set
	 */
	void setEventListener(ScrollListener eventListener);
	
	/**
	 * Place la vue à la première position.
	 */
	void scrollToStart();
	
	/**
	 * Place la vue à la dernière position possible. 
	 */
	void scrollToEnd();

	/**
	 * Renvoie la date du dernier élément.
	 */
	PackedDate getLastItem();

	/**
	 * Hauteur de l'entête de la vue.
	 */
	int getHeaderHeight();
}
