/*
 * Stops the repeating timer that is running the current procedure when endProcedure gets no
 * procedure; a non-null procedure leads to no action in this code.
 */
package fr.pcsoft.wdjava.core.application.executor;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.timer.TimerManager;

/**
 * Exécution automatique (répétée) des procédures.
 */
public final class ProcedureExecutor
{
	private ProcedureExecutor()
	{
	}

	/**
	 * Arrête l'exécution automatique de la procédure (FinAutomatismeProcédure). Sans procédure : celle qui s'exécute,
	 * lancée par son timer.
	 */
	public static void endProcedure(Marker2 procedure)
	{
		if (procedure == null) {
			int timer = TimerManager.getCurrentTimerId();
			// A zero id is taken to mean that no timer is running, so nothing is stopped.
			if (timer != 0) {
				TimerManager.stopTimer(timer);
			}
		}
	}
}
