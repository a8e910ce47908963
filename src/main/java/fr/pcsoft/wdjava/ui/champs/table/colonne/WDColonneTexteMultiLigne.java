/*
 * Multi-line text input column whose field template is a WDChampSaisieMultiLigne.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisieMultiLigne;

public class WDColonneTexteMultiLigne extends InputColumn<WDChampSaisieMultiLigne>
{
	// INFO: cf. interface de la classe parente

	@Override
	protected WDChampSaisieMultiLigne createChamp()
	{
		return new WDChampSaisieMultiLigne(this);
	}

	@Override
	public void terminerInitialisation()
	{
		super.terminerInitialisation();
		// This runs after base initialisation and caps the field's lines at the table's maximum. A
		// value of 0 or less leaves the field unchanged.
		int nNbLigneMax=table.getNbMaxLines();
		if(nNbLigneMax>0)
			champ.setMaxLines(nNbLigneMax);
	}
}
