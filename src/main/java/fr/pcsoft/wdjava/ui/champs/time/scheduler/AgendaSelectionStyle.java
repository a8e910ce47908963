package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.TextCellStyle;

/**
 * Style dynamique : change selon que la date sélectionnée est un jour
 * férié, un samedi, un dimanche ou un jour ordinaire.
 */
class AgendaSelectionStyle extends TextCellStyle {

	/**
	 * Le champ planning & agenda possédant le style.
	 */
	final WDChampPlanningEtAgenda agenda;

	/**
	 * The checks run in order: holiday, then Saturday, then Sunday. With no selected date, the
	 * default style is returned.
	 */
	@Override
	public CellStyle getStyle() {
		// Recherche le bon style en fonction de la date sélectionnée
		PackedDate uneDate = agenda.view.getSelectedDate();
		if (uneDate != null) {
			// This comes first, so a holiday on a Saturday or Sunday takes the holiday style.
			if (uneDate.isSpecialFlag()) {
				return agenda.styleJourFerie;
			}
			if (uneDate.isSaturday()) {
				return agenda.styleSamedi;
			}
			if (uneDate.isSunday()) {
				return agenda.styleDimanche;
			}
		}
		return agenda.styleDefaut;
	}


	/**
	 * Constructeur.
	 *
	 * @param _agenda     Le champ planning & agenda possédant le style.
	 * @param _font       La fonte.
	 * @param _color      La couleur du texte.
	 * @param _background La couleur d'arrière-plan.
	 */
	AgendaSelectionStyle(WDChampPlanningEtAgenda _agenda, FontSpec _font, WDColor _color, WDColor _background) {
		super(_font, _color, _background);
		agenda = _agenda;
	}
}
