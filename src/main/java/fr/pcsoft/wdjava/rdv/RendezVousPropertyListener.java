/*
 * A single callback that receives the changed rendez-vous property and the caller's bFromWLangage
 * flag.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.EWDPropriete;

public interface RendezVousPropertyListener
{
	void onPropertyChanged(WDRendezVous rdv, EWDPropriete propriete, boolean bFromWLangage);
}
