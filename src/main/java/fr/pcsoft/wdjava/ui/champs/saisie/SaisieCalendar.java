/*
 * Extends SaisieOptions with the single method afficherPopupCalendrier.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

public interface SaisieCalendar extends SaisieOptions
{
    void afficherPopupCalendrier();
}
