/*
 * Chooses between the owner's evenStyle and oddStyle by rowIndex parity: an index whose remainder
 * by 2 is 0 gets evenStyle, any other index, negative ones included, gets oddStyle.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.BaseCellStyle;
import fr.pcsoft.wdjava.ui.style.CellStyle;

class ParityCellStyle extends BaseCellStyle
{
	final WDCalendrierBase owner;

	@Override
	public CellStyle getStyle()
	{
		if (owner.rowIndex % 2 == 0)
			return owner.evenStyle ;
		else
			return owner.oddStyle;
	}

	ParityCellStyle( WDCalendrierBase calendarBase, Cadre cadre, FontSpec fontSpec, WDColor foreColor, WDColor backColor )
	{
		super( cadre, fontSpec, foreColor, backColor );
		owner = calendarBase;
	}
}
