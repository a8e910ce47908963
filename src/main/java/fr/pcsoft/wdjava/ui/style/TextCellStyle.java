/*
 * Abstract frameless text style: it extends SimpleCellStyle, so its frame is always null, and
 * declares getStyle() abstract again so each subclass must supply the style that fills unset
 * properties.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Style de texte (police et couleurs) dont les propriétés non définies sont lues dans le style que rend
 * {@link #getStyle()}.
 */
public abstract class TextCellStyle extends SimpleCellStyle {

	protected TextCellStyle(FontSpec font, WDColor textColor, WDColor backgroundColor) {
		super(font, textColor, backgroundColor);
	}

	@Override
	public abstract CellStyle getStyle();
}
