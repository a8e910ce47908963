package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.rdv.WDRendezVous;

/**
 * Filtre acceptant tous les rendez-vous.
 */
class AcceptAllFilter implements RendezVousFilter {

	/**
	 * Le planning propriétaire.
	 */
	final PlanningModel model;

	AcceptAllFilter(PlanningModel _model) {
		model = _model;
	}

	/**
	 * Every appointment passes. The model is stored but not consulted.
	 */
	@Override
	public boolean accepts(WDRendezVous _appointment) {
		return true;
	}
}
