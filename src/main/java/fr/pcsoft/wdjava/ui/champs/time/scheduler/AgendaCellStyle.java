package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.FramedCellStyle;

/**
 * Style de cellule de l'agenda reprenant le style par défaut.
 */
class AgendaCellStyle extends FramedCellStyle {

	/**
	 * L'agenda possédant le style.
	 */
	final WDChampPlanningEtAgenda agenda;

	@Override
	public CellStyle getStyle() {
		// Properties not set here come from the agenda's default style.
		return agenda.styleDefaut;
	}

	AgendaCellStyle(WDChampPlanningEtAgenda _agenda, Cadre _cadre, FontSpec _font, WDColor _color, WDColor _background) {
		super(_cadre, _font, _color, _background);
		agenda = _agenda;
	}
}
