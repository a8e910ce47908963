package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.DerivedStyle;

/**
 * {@link AgendaStyle} est un style dont le style parent est celui de {@link WDChampAgenda}.
 *
 */
class AgendaStyle extends DerivedStyle
{
	final WDChampAgenda agenda;
	AgendaStyle(WDChampAgenda agenda,FontSpec font, WDColor front, WDColor back)
	{
		super(font, front, back);
		this.agenda = agenda;
		
	}
	
	@Override
	public CellStyle getParentStyle()
	{
		return agenda.styleDefaut;
	}


}
