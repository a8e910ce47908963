/*
 * Cell style with no frame: the constructor always passes null as the frame to BaseCellStyle,
 * along with the given font and colours.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Style de cellule sans cadre : police, couleur de texte et couleur de fond.
 */
public class SimpleCellStyle extends BaseCellStyle {

	public SimpleCellStyle(FontSpec font, WDColor textColor, WDColor backgroundColor) {
		super(null, font, textColor, backgroundColor);
	}
}
