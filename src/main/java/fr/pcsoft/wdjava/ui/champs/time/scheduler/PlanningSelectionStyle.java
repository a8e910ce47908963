package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.DerivedStyle;

/**
 * {@link PlanningSelectionStyle} est un style dont le style parent dépend de la date courante de la vue
 * (samedi, dimanche ou autre jour).
 *
 */
class PlanningSelectionStyle extends DerivedStyle
{
    final WDChampPlanningEtAgenda agenda;
    PlanningSelectionStyle(WDChampPlanningEtAgenda agenda,FontSpec font,WDColor front,WDColor back)
    {
    	super(font, front, back);
    	this.agenda= agenda;
    }
	@Override
	public CellStyle getParentStyle()
	{
		PackedDate date = agenda.view.getSelectedDate();
		if( date!= null)
		{
			if( date.isSaturday())
			{
				return agenda.styleSamedi;
			}
			if( date.isSunday())
			{
				return agenda.styleDimanche;
			}
		}
		//	Sinon c'est le style normal
		return agenda.styleDefaut;
	}

}
