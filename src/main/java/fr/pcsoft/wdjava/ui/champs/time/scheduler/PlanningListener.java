/*
 * Declares the callbacks a planning or agenda view fires when the period changes or an appointment
 * is selected, created, moved or reassigned.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.rdv.WDRendezVous;

/**
 * Reçoit ce que l'utilisateur fait dans la vue d'un planning ou d'un agenda.
 */
public interface PlanningListener
{
	void onPeriodChanged();

	void onAppointmentSelected(WDRendezVous rdv);

	void onNewAppointment(WDRendezVous rdv);

	void onAppointmentMoved(WDRendezVous rdv);

	void onAppointmentReassigned(WDRendezVous rdv);
}
