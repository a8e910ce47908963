/*
 * Resolves a selected cell's style from the owner's currentDay and rowIndex, preferring Saturday,
 * then Sunday, then even/odd row parity.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.BaseCellStyle;
import fr.pcsoft.wdjava.ui.style.CellStyle;

class SelectedCellStyle extends BaseCellStyle
{
	final WDCalendrierBase owner;

	@Override
	public CellStyle getStyle()
	{
		// With no currentDay the weekday checks are skipped and only row parity decides.
		if (owner.currentDay != null) {
			// c'est un samedi
			if (owner.currentDay.isSaturday())
				return owner.saturdayStyle;
			// ou un dimanche
			else if (owner.currentDay.isSunday())
				return owner.sundayStyle;
		}
		// Row 0 counts as even; a negative rowIndex leaves a nonzero remainder and gets oddStyle.
		if (owner.rowIndex % 2 == 0)
			return owner.evenStyle ;
		else
			return owner.oddStyle;
	}

	SelectedCellStyle( WDCalendrierBase calendarBase, Cadre cadre, FontSpec fontSpec, WDColor foreColor, WDColor backColor )
	{
		super( cadre, fontSpec, foreColor, backColor );
		owner = calendarBase;
	}

}
