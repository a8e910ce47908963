package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.FramedCellStyle;

/**
 * Style dynamique de cellule : change selon que la date sélectionnée
 * est un jour férié, un samedi, un dimanche ou un jour ordinaire.
 */
class AgendaStateCellStyle extends FramedCellStyle {

	/**
	 * Le champ planning & agenda possédant le style.
	 */
	final WDChampPlanningEtAgenda agenda;

	/**
	 * The style follows the selected date. A holiday comes before Saturday and Sunday, and a null
	 * date falls back to the default style.
	 */
	@Override
	public CellStyle getStyle() {
		// Recherche le bon style en fonction de la date sélectionnée
		PackedDate uneDate = agenda.view.getSelectedDate();
		if (uneDate != null) {
			// Tested first, so a weekend holiday keeps the holiday style.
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

	AgendaStateCellStyle(WDChampPlanningEtAgenda _agenda, Cadre _cadre, FontSpec _font, WDColor _color, WDColor _background) {
		super(_cadre, _font, _color, _background);
		agenda = _agenda;
	}
}
