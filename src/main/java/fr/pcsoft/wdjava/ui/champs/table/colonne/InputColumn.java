/*
 * Base for table columns whose cells are input fields. Most setters forward straight to the
 * column's field template, champ. Left indent depends on window creation: before it, the indent is
 * set on the field; after it, the indent goes through the column-property mechanism that
 * getRetraitGauche reads back. Numeric and multiline answers come from the field's input type and
 * its multiline setting.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.saisie.ChampSaisie;

public abstract class InputColumn<T extends ChampSaisie> extends TableColumn<T>
{
	// INFO: cf. interface de la classe parente

	protected final void setFinSaisieAutomatique(boolean _bFinSaisieAutomatique)
	{
		champ.setFinSaisieAutomatique(_bFinSaisieAutomatique);
	}

	protected final void setDefilementHorizontal(boolean _b)
	{
		champ.setDefilementHorizontal(_b);
	}

	protected final void setMiseABlancSiZero(boolean _bMiseABlancSiZero)
	{
		champ.setMiseABlancSiZero(_bMiseABlancSiZero);
	}

	protected final void setMotDePasse(boolean _bMotDePasse)
	{
		champ.setMotDePasse(_bMotDePasse);
	}

	protected final void setEffacementAutomatique(boolean _bEffacementAutomatique)
	{
		champ.setEffacementAutomatique(_bEffacementAutomatique);
	}

	@Override
	public final boolean isWithNumericValues()
	{
		// A column counts as numeric if the parent says so or the field's input type is nonzero.
		// An input type of 0 leaves the answer to the parent alone.
		return super.isWithNumericValues()||champ.getTypeSaisie().getInt()!=0;
	}

	public final void setClavierEnSaisie(boolean _bAuto)
	{
		champ.setClavierEnSaisie(_bAuto);
	}

	@Override
	public void setRetraitGauche(int _nMarge)
	{
		// Once the window exists, the margin is sent as a column property change wrapped in a
		// WDEntier4. Before that, it goes straight onto the field template.
		if(isFenetreCree())
			onColumnPropertyChanged(EWDPropriete.PROP_RETRAITGAUCHE,new WDEntier4(_nMarge));
		else champ.setRetraitGauche(_nMarge);
	}

	@Override
	public WDObjet getRetraitGauche()
	{
		return getColumnPropertyValue(EWDPropriete.PROP_RETRAITGAUCHE);
	}

	@Override
	public boolean isMultiline()
	{
		return ((ChampSaisie)getChamp()).isChampSaisieMultiLigne();
	}
}
