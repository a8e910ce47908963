/*
 * Turns the end of the calendar's event creation activity into the result of a CalendarInsertTask,
 * then stops listening after that single broadcast.
 */
package fr.pcsoft.wdjava.rdv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reçoit la fin de l'activité de création de rendez-vous du calendrier : si un évènement a été créé depuis le
 * lancement (identifiant au moins égal au prochain identifiant d'alors), la tâche a pour résultat son identifiant,
 * sinon 0.
 */
class CalendarResultReceiver extends BroadcastReceiver {
	final CalendarInsertTask task;
	final long firstNewId;

	CalendarResultReceiver(CalendarInsertTask task, long firstNewId) {
		this.task = task;
		this.firstNewId = firstNewId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Reads WDRendezVous.nextEventId() now and compares it with firstNewId; if it has
			// moved past it, next - 1 is the last id given out. Example: firstNewId 40 and next 41
			// post 40, while next still 40 posts 0.
			final long next = WDRendezVous.nextEventId();
			task.postResult(Long.valueOf(next > firstNewId ? next - 1 : 0L));
		}
		finally {
			// Unregistering in finally runs even if posting the result throws, so this receiver
			// handles at most one broadcast.
			context.unregisterReceiver(this);
		}
	}
}
