/*
 * Declares the callback a month grid fires after its displayed month changes.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

/**
 * Reçoit le changement du mois affiché par une grille de mois.
 */
interface MonthChangeListener {
	void onChangementMois();
}
