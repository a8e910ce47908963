/*
 * Agenda element style built on BaseCellStyle. It adds the filled background color under property
 * 12 and the repetition mask under property 10, and takes the agenda style as its parent.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * Style d'un élément d'agenda : cadre, police, couleur de fond, couleur de fond avec remplissage (propriété 12),
 * couleur du texte et masque de répétition (propriété 10). Les propriétés non définies sont lues dans le style
 * que rend {@link #getAgendaStyle()}.
 */
public abstract class ElementStyle extends BaseCellStyle {

	protected ElementStyle(Cadre cadre, FontSpec font, WDColor backgroundColor, WDColor filledColor, int textColor, int repetitionMask) {
		// The text color arrives as an int and is turned into a WDColor before it is stored under
		// property 2.
		super(cadre, font, ColorUtils2.fromWDColor(textColor), backgroundColor);
		setProperty(12, filledColor);
		setProperty(10, Integer.valueOf(repetitionMask));
	}

	public abstract CellStyle getAgendaStyle();

	/**
	 * Final, so the parent can come only from getAgendaStyle.
	 */
	@Override
	public final CellStyle getStyle() {
		return getAgendaStyle();
	}
}
