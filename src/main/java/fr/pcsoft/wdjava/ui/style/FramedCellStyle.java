/*
 * Abstract framed cell style: it hands a frame, a font, a text colour and a background colour to
 * BaseCellStyle, and leaves getStyle() to subclasses, which supply the style whose values fill any
 * property left unset here.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Style de cellule encadré, dont les propriétés non définies sont lues dans le style que rend {@link #getStyle()}.
 */
public abstract class FramedCellStyle extends BaseCellStyle {

	protected FramedCellStyle(Cadre cadre, FontSpec font, WDColor textColor, WDColor backgroundColor) {
		super(cadre, font, textColor, backgroundColor);
	}

	@Override
	public abstract CellStyle getStyle();
}
