/*
 * Holds the calendar's root LinearLayout and ties it to its owning calendar field, so the parts
 * built inside it can reach that field.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Vue principale du calendrier : l'entête du mois, la grille des jours et le bouton « aujourd'hui » l'un sous
 * l'autre. Le cadre extérieur du champ est son fond.
 */
class CalendarLayout extends LinearLayout {
	final WDCalendrier calendrier;

	CalendarLayout(WDCalendrier calendrier, Context context) {
		super(context);
		this.calendrier = calendrier;
	}
}
