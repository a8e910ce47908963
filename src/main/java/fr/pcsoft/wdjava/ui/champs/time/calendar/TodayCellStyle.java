/*
 * Chooses today's cell style: with a currentDay it prefers special, then Saturday, then Sunday;
 * otherwise, or on a plain weekday, row parity decides. Example: rowIndex 3 on a plain weekday
 * gives oddStyle.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.BaseCellStyle;
import fr.pcsoft.wdjava.ui.style.CellStyle;

class TodayCellStyle extends BaseCellStyle
{
	final WDCalendrierBase owner;

	TodayCellStyle( WDCalendrierBase calendarBase, Cadre cadre, FontSpec fontSpec, WDColor foreColor, WDColor backColor )
	{
		super( cadre, fontSpec, foreColor, backColor );
		owner = calendarBase;
	}

	@Override
	public CellStyle getStyle()
	{
		if (owner.currentDay != null) {
			// c'est un jour férié
			if (owner.currentDay.isSpecialFlag())
				return owner.specialStyle;
			// ou un samedi
			else if (owner.currentDay.isSaturday())
				return owner.saturdayStyle;
			// ou dimanche
			else if (owner.currentDay.isSunday())
				return owner.sundayStyle;
		}
		// Row 0 counts as even; a negative rowIndex gets oddStyle.
		if (owner.rowIndex % 2 == 0)
			return owner.evenStyle;
		else
			return owner.oddStyle;
	}
}
