/*
 * Read-only table column whose cells use a simple input field as a label. Field creation and the
 * blank-if-zero setting are forwarded to it.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisieSimple;

public class WDColonneLibelle extends TableColumn<WDChampSaisieSimple>
{
	@Override
	protected WDChampSaisieSimple createChamp()
	{
		return new WDChampSaisieSimple(this);
	}

	protected final void setMiseABlancSiZero(boolean _bMiseABlancSiZero)
	{
		champ.setMiseABlancSiZero(_bMiseABlancSiZero);
	}

	@Override
	public boolean isEditable()
	{
		return false;
	}
}
