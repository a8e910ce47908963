package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.DerivedStyle;

/**
 * {@link PlanningGridStyle} est un style dont le style parent est le style par défaut du champ.
 *
 */
class PlanningGridStyle extends DerivedStyle{
    final WDChampPlanningEtAgenda agenda;
    PlanningGridStyle(WDChampPlanningEtAgenda agenda,FontSpec font,WDColor front,WDColor back)
    {
    	super(font, front, back);
    	this.agenda= agenda;
    }

	@Override
	public CellStyle getParentStyle()
	{
		return agenda.styleDefaut;
	}

	

}
