package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.FramedSizedCellStyle;

/**
 * Style de cellule dimensionnée de l'agenda reprenant le style par défaut.
 */
class AgendaItemStyle extends FramedSizedCellStyle {

	/**
	 * L'agenda possédant le style.
	 */
	final WDChampPlanningEtAgenda agenda;

	@Override
	public CellStyle getStyle() {
		// Properties not set here fall back to the agenda's default style.
		return agenda.styleDefaut;
	}

	AgendaItemStyle(WDChampPlanningEtAgenda _agenda, Cadre _cadre, FontSpec _font, WDColor _color, WDColor _background, int _w, int _h) {
		super(_cadre, _font, _color, _background, _w, _h);
		agenda = _agenda;
	}
}
