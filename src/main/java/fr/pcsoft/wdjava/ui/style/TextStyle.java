/*
 * Frameless text style with only a font and a text colour; the background colour it passes to
 * SimpleCellStyle is always null.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Style d'un texte seul : une police et sa couleur.
 */
public class TextStyle extends SimpleCellStyle {

	public TextStyle(FontSpec font, WDColor textColor) {
		super(font, textColor, null);
	}
}
