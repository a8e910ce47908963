/*
 * Element style bound to a planning-and-agenda field; it forwards its style values to ElementStyle
 * and reports the field's default style as its agenda style.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.ElementStyle;

class AgendaSecondaryStyle2 extends ElementStyle {

	/**
	 * Champ associé
	 */
	final WDChampPlanningEtAgenda		champ;

	AgendaSecondaryStyle2(WDChampPlanningEtAgenda champ,Cadre styleCadre,FontSpec fontInstance,WDColor colorFond,WDColor colorAvecFond,int colorTexte,int masqueRepetition) {
		super(styleCadre,fontInstance,colorFond,colorAvecFond,colorTexte,masqueRepetition);
		this.champ = champ;
	}

	@Override
	public CellStyle getAgendaStyle() {
		// Looked up on the field each time rather than cached here.
		return champ.styleDefaut;
	}

}
