/*
 * Framed cell style that passes the frame, font and colours to BaseCellStyle and then stores its
 * two alignment values as boxed Integers under property keys 6 and 7.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Style de cellule encadré portant aussi ses alignements horizontal (propriété 6) et vertical (propriété 7).
 */
public class FramedSizedCellStyle extends BaseCellStyle {

	public FramedSizedCellStyle(Cadre cadre, FontSpec font, WDColor textColor, WDColor backgroundColor, int horizontalAlign, int verticalAlign) {
		super(cadre, font, textColor, backgroundColor);
		setProperty(6, Integer.valueOf(horizontalAlign));
		setProperty(7, Integer.valueOf(verticalAlign));
	}
}
