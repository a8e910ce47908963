/*
 * Lists the three states that touch handling on the day grid moves between.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

/**
 * État du toucher sur la grille des jours : aucun, appui (un relâché sélectionne le jour), défilement.
 */
enum TouchState {
	NONE, DOWN, SCROLL
}
