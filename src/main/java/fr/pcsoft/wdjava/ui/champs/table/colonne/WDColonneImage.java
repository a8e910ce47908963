/*
 * Table column whose cells show images through a WDChampImage. It is left out of search and
 * filter. Image mode and left indent are set on the field before the window is created, and go
 * through column properties after. The image margin is the same value as the left indent.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;

public class WDColonneImage extends TableColumn<WDChampImage>
{

	@Override
	public WDChampImage createChamp()
	{
		return new WDChampImage(this);
	}

	@Override
	public boolean isWithSearchAndFilter()
	{
		return false;
	}

	protected void setMargeImage(int _nMarge)
	{
		// Delegates to setRetraitGauche, so the margin follows the same before/after
		// window-creation rule.
		setRetraitGauche(_nMarge);
	}

	protected void setTransparence(int _nTransparence)
	{
		champ.setTransparence(_nTransparence);
	}

	@Override
	public void setImageMode(int _nImageMode)
	{
		// After window creation, the mode is routed as a column property change so that
		// getImageMode reads it back from the same place.
		if(isFenetreCree())
			onColumnPropertyChanged(EWDPropriete.PROP_IMAGEMODE,new WDEntier4(_nImageMode));
		else champ.setImageMode(_nImageMode);
	}

	@Override
	public void setRetraitGauche(int _nMarge)
	{
		if(isFenetreCree())
			onColumnPropertyChanged(EWDPropriete.PROP_RETRAITGAUCHE,new WDEntier4(_nMarge));
		else champ.setRetraitGauche(_nMarge);
	}

	@Override
	public WDObjet getRetraitGauche()
	{
		return getColumnPropertyValue(EWDPropriete.PROP_RETRAITGAUCHE);
	}

	protected void setSymetrie(int _nSymetrie)
	{
		champ.setSymetrie(_nSymetrie);
	}

	@Override
	public WDEntier4 getImageMode()
	{
		// The stored property may be another WDObjet type. It is converted through getInt, so
		// callers always receive a WDEntier4.
		WDObjet wdObjet=getColumnPropertyValue(EWDPropriete.PROP_IMAGEMODE);
		if(wdObjet instanceof WDEntier4)
			return(WDEntier4)wdObjet;
		return new WDEntier4(wdObjet.getInt());
	}

	protected void setPositionImage(int _nPosition)
	{
		champ.setPositionImage(_nPosition);
	}
}
