package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.FramedSizedCellStyle;

/**
 * Style de cellule pour le champ WDChampPlanning. La propriété 12 est lue
 * à la place de la propriété 3.
 */
class PlanningItemStyle extends FramedSizedCellStyle {

	/**
	 * Le planning possédant le style.
	 */
	final WDChampPlanning planning;

	@Override
	public CellStyle getStyle() {
		return planning.styleDefaut;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.style.FramedSizedCellStyle#getOrDefault(int, java.lang.Object)
	 */
	@Override
	public Object getOrDefault(int _property, Object _default) {
		// Property 12 is served from the slot for property 3. Every other code passes through
		// unchanged.
		return super.getOrDefault(
				(_property == 12 ? 3
						: _property), _default);
	}

	PlanningItemStyle(WDChampPlanning _planning, Cadre _cadre, FontSpec _font, WDColor _color, WDColor _background, int _w, int _h) {
		super(_cadre, _font, _color, _background, _w, _h);
		planning = _planning;
	}
}
