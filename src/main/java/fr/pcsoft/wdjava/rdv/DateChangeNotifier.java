/*
 * A Runnable that notifies the rendez-vous listener of a date property change, passing the
 * property and bFromWLangage, but only if the date's current string differs from the one captured
 * at construction.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

class DateChangeNotifier implements Runnable
{
	final WDRendezVous rendezVous;
	final String strOldDate;
	final WDObjet date;
	final EWDPropriete propriete;
	final boolean bFromWLangage;

	@Override
	public void run()
	{
		final String newDate = date.getString();
		// strOldDate must be non-null because equals is called on it; an unchanged date string
		// sends no notification.
		if (!strOldDate.equals(newDate))
			this.rendezVous.listener.onPropertyChanged(rendezVous, propriete,
					bFromWLangage);
	}

	DateChangeNotifier(WDRendezVous rendezvous, String dateAvant,
			WDObjet date, EWDPropriete propriete, boolean bFromWLangage)
	{
		this.rendezVous = rendezvous;
		this.strOldDate = dateAvant;
		this.date = date;
		this.propriete = propriete;
		this.bFromWLangage = bFromWLangage;
	}
}
