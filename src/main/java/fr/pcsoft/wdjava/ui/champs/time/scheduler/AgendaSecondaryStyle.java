/*
 * Cell style built from a font, text colour and background colour that keeps its owning agenda and
 * answers getStyle() with that agenda's styleDefaut field.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.SimpleCellStyle;

class AgendaSecondaryStyle extends SimpleCellStyle {
    final WDChampAgenda owner;

    AgendaSecondaryStyle(WDChampAgenda owner, FontSpec font, WDColor textColor, WDColor backgroundColor) {
        super(font, textColor, backgroundColor);
        this.owner = owner;
    }

    /**
     * Reads the owner's styleDefaut on each call, as AgendaDefaultStyle does, so both classes
     * resolve to the same style object.
     */
    @Override
    public CellStyle getStyle() {
        return this.owner.styleDefaut;
    }
}
