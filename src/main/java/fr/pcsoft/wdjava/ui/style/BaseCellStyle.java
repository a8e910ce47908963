/*
 * Cell style built from a border, a font and two colors stored under properties 1 to 4, with no
 * parent style.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Style de cellule défini par un cadre, une police, une couleur de texte et une couleur de fond.
 */
public class BaseCellStyle extends CellStyle {

	public BaseCellStyle() {
	}

	public BaseCellStyle(Cadre cadre, FontSpec font, WDColor textColor, WDColor backgroundColor) {
		// Property numbers follow CellStyle: 1 border, 2 text color, 3 background, 4 font.
		setProperty(1, cadre);
		setProperty(2, textColor);
		setProperty(3, backgroundColor);
		setProperty(4, font);
	}
}
