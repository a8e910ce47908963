package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.FramedCellStyle;

/**
 * Style par défaut des cellules de l'agenda, portant sa propre valeur
 * entière pour la propriété 11.
 */
class PlanningCellStyle extends FramedCellStyle {

	/**
	 * L'agenda possédant le style.
	 */
	final WDChampPlanningEtAgenda agenda;

	PlanningCellStyle(WDChampPlanningEtAgenda _agenda, Cadre _cadre, FontSpec _font, WDColor _color, WDColor _background) {
		super(_cadre, _font, _color, _background);
		agenda = _agenda;
	}

	private int statusValue = 0;

	/**
	 * Retourne la valeur de la propriété.
	 *
	 * @param _property code de la propriété.
	 * @return La valeur propre au style pour la propriété 11, sinon celle du style parent.
	 */
	@Override
	public Object getProperty(int _property) {
		// Property 11 is answered from this style's own int, which is 0 until set. It is returned
		// boxed and never read from the parent.
		return (_property == 11 ? statusValue : super.getProperty(_property));
	}

	@Override
	public void setProperty(int _property, Object _value) {
		// For property 11, _value must be a non-null Integer. A null value fails when unboxed, and
		// another type fails the cast.
		if (_property == 11) {
			statusValue = (Integer) _value;
		} else {
			super.setProperty(_property, _value);
		}
	}

	@Override
	public CellStyle getStyle() {
		// Styles not set here are resolved from the agenda's default style.
		return agenda.styleDefaut;
	}
}
