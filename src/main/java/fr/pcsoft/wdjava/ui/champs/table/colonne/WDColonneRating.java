/*
 * Table column showing rating fields, left out of search and filter. Rating state size and image
 * parameters are passed directly to the WDChampRating template.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.ui.champs.rating.WDChampRating;

public class WDColonneRating extends TableColumn<WDChampRating> implements RatingSupport
{
	@Override
	protected WDChampRating createChamp()
	{
		return new WDChampRating(this);
	}

	@Override
	public boolean isWithSearchAndFilter()
	{
		return false;
	}

	public final void setParamRating(int _stateHeight,int _stateWidth)
	{
		// Height and width are passed on in the order received.
		champ.setParamRating(_stateHeight,_stateWidth);
	}

	protected final void setParamImage(String _imageNormal,int _param1,boolean _bParam2,boolean _bParam3)
	{
		champ.setParamImage(_imageNormal,_param1,_bParam2,_bParam3);
	}
}
