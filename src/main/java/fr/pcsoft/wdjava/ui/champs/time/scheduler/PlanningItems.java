/*
 * Declares operations to add or remove appointments and resources, clear every item, and refresh
 * the display.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.rdv.WDRendezVous;

public interface PlanningItems
{
	void ajouterRendezVous(WDRendezVous vRendezVous);

	void ajouterRessource(PlanningResourceData vRessource);

	void vider();

	void retirerRendezVous(WDRendezVous vRendezVous);

	void retirerRessource(PlanningResourceData vRessource);
	
	void actualiser();
}
