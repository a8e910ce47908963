/*
 * Table column whose cells show gauges. It is read-only and left out of search and filter. Style,
 * parameters and images are passed straight to the WDJauge template. Gauge colour is set on the
 * field before the window is created and goes through a column property after, which is where
 * getCouleurJauge reads it back.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.jauge.WDJauge;

public class WDColonneJauge extends TableColumn<WDJauge>
{
	// INFO: cf. interface de la classe parente

	@Override
	protected WDJauge createChamp()
	{
		return new WDJauge(this);
	}

	@Override
	public boolean isWithSearchAndFilter()
	{
		return false;
	}

	@Override
	public boolean isEditable()
	{
		return false;
	}

	protected final void setStyleJauge(int _nStyleJauge)
	{
		// Only the style is supplied. The three int arguments after it are passed as -1 and the
		// boolean as false.
		champ.setStyleJauge(_nStyleJauge,-1,-1,-1,false);
	}

	protected final void setParamJauge(int _nMystere1,int _nMystere2,int _nMystere3,boolean _bMystere4,boolean _bMystere5)
	{
		champ.setParamJauge(_nMystere1,_nMystere2,_nMystere3,_bMystere4,_bMystere5);
	}

	protected final void setImage(String _sImageFond,int _nMystere1,int _nMystere2,int _nMystere3)
	{
		champ.setImage(_sImageFond,_nMystere1,_nMystere2,_nMystere3);
	}

	protected final void setImageFond(String _sImageFond,int _nMystere1,int _nMystere2,int _nMystere3)
	{
		champ.setImageFond(_sImageFond,_nMystere1,_nMystere2,_nMystere3);
	}

	@Override
	public void setCouleurJauge(int _nCouleurJauge)
	{
		// The same window-creation rule as the other column properties applies: after creation the
		// change is routed through onColumnPropertyChanged.
		if(isFenetreCree())
			onColumnPropertyChanged(EWDPropriete.PROP_COULEURJAUGE,new WDEntier4(_nCouleurJauge));
		else champ.setCouleurJauge(_nCouleurJauge);
	}

	@Override
	public WDEntier4 getCouleurJauge()
	{
		WDObjet oRes=getColumnPropertyValue(EWDPropriete.PROP_COULEURJAUGE);
		// Any non-WDEntier4 property value is converted through getInt, so the result is always a
		// WDEntier4.
		return oRes instanceof WDEntier4?(WDEntier4)oRes:new WDEntier4(oRes.getInt());
	}
}
