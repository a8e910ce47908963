package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.rdv.WDRendezVous;

/**
 * Filtre acceptant les rendez-vous d'une ressource dont la période
 * intersecte un intervalle de dates donné.
 */
class AppointmentPeriodFilter implements RendezVousFilter {

	/**
	 * Le planning propriétaire.
	 */
	final PlanningModel model;

	/**
	 * La ressource dont les rendez-vous sont conservés (vide pour toutes
	 * les ressources).
	 */
	final String resourceName;

	/**
	 * La date/heure de début de la période (incluse).
	 */
	final WDDateHeure periodStart;

	/**
	 * La date/heure de fin de la période (incluse).
	 */
	final WDDateHeure periodEnd;

	@Override
	public boolean accepts(WDRendezVous _appointment) {
		// An empty resource name accepts every resource. Otherwise the host must match under the
		// comparison mode given.
		if (StringUtils.isEmpty(resourceName) || StringUtils.compareStrings(_appointment.getHost2(), resourceName, 20) == 0) {
			// Repeating appointments are kept whatever the period, because their later occurrences
			// can fall inside it.
			if (_appointment.hasRepetition(true)) {
				// On ajoute tous les rendez-vous avec une récurrence
				return true;
			}
			WDDateHeure dateDebutRdv = (WDDateHeure) _appointment.getProp(EWDPropriete.PROP_DATEDEBUT);
			WDDateHeure dateFinRdv = (WDDateHeure) _appointment.getProp(EWDPropriete.PROP_DATEFIN);
			// A null start means no period, so every non-repeating appointment of the resource is
			// kept.
			if (periodStart != null) {
				// Y compris en cas d'égalité
				if (dateDebutRdv.opSupEgal(periodStart) || dateFinRdv.opSupEgal(periodStart)) {
					// On teste la date de fin
					return periodEnd == null || dateDebutRdv.opInfEgal(periodEnd);
				}
				return false;
			}
			return true;
		}
		return false;
	}


	/**
	 * Constructeur.
	 *
	 * @param _model        Le planning propriétaire.
	 * @param _resourceName La ressource dont les rendez-vous sont conservés (vide pour toutes les ressources).
	 * @param _start        La date/heure de début de la période (incluse).
	 * @param _end          La date/heure de fin de la période (incluse).
	 */
	AppointmentPeriodFilter(PlanningModel _model, String _resourceName, WDDateHeure _start,
			WDDateHeure _end) {
		model = _model;
		resourceName = _resourceName;
		periodStart = _start;
		periodEnd = _end;
	}
}
