/*
 * Element style tied to a planning-and-agenda field: its style values pass unchanged to
 * ElementStyle, and its agenda style is the field's default style.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.ElementStyle;

class AgendaBaseStyle extends ElementStyle {

	/**
	 * Champ planning associé
	 */
	final WDChampPlanningEtAgenda					champ;

	AgendaBaseStyle(WDChampPlanningEtAgenda champ,Cadre styleCadre,FontSpec fontInstance,WDColor colorFond,WDColor colorAvecFond,int colorText,int joursSemaine) {
		super(styleCadre,fontInstance,colorFond,colorAvecFond,colorText,joursSemaine);
		this.champ = champ;
	}

	@Override
	public CellStyle getAgendaStyle() {
		// Read from the field on each call, so a later change to styleDefaut is seen here.
		return champ.styleDefaut;
	}


}
