package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.TextCellStyle;

/**
 * Style d'une ressource pour le champ WDChampPlanning.
 */
class PlanningResourceStyle extends TextCellStyle {

	/**
	 * Le planning possédant le style.
	 */
	final WDRessourcePlanning planning;

	/**
	 * La couleur d'arrière-plan propre à la ressource (propriété 12). Par défaut il n'y en a pas.
	 */
	private WDColor resourceValue = null;

	/**
	 * Property 12 is the resource's own background. It is kept here and never passed to the parent
	 * style.
	 */
	@Override
	public void setProperty(int _property, Object _value) {
		if (_property == 12) {
			resourceValue = (WDColor) _value;
		} else {
			super.setProperty(_property, _value);
		}
	}

	@Override
	public Object getProperty(int _property) {
		// A null result means the resource has no background of its own, and the grid then keeps
		// the frame colour.
		return (_property == 12 ? resourceValue : super
				.getProperty(_property));
	}

	/**
	 * Constructeur.
	 *
	 * @param _planning Le planning possédant le style.
	 */
	PlanningResourceStyle(WDRessourcePlanning _planning) {
		super(null, null, null);
		planning = _planning;
	}

	/**
	 * Retourne le style du planning.
	 *
	 * @return Le style de l'objet.
	 */
	@Override
	public CellStyle getStyle() {
		// Every other property falls back to the field's resource style.
		return planning.champPlanning.getStyleRessource();
	}

}
