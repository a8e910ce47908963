/*
 * Simple cell style whose missing properties come from the style returned by getParentStyle.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Style dérivé d'un style parent ({@link #getParentStyle()}) pour les propriétés qu'il ne définit pas.
 */
public abstract class DerivedStyle extends SimpleCellStyle {

	protected DerivedStyle(FontSpec font, WDColor textColor, WDColor backgroundColor) {
		super(font, textColor, backgroundColor);
	}

	public abstract CellStyle getParentStyle();

	/**
	 * Final, so subclasses can choose the parent only through getParentStyle.
	 */
	@Override
	public final CellStyle getStyle() {
		return getParentStyle();
	}
}
