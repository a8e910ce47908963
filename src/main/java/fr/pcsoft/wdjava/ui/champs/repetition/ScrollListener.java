package fr.pcsoft.wdjava.ui.champs.repetition;

import android.widget.AbsListView;

import fr.pcsoft.wdjava.core.data.AccessMode;

/**
 * Listener pour la gestion du scroller (onScroll)
 *
 */
public final class ScrollListener implements AbsListView.OnScrollListener
{
	final WDZoneRepetee zoneRepetee;
	private int scrollState;

	public ScrollListener(WDZoneRepetee iZoneRepetee)
	{
		zoneRepetee = iZoneRepetee;
		scrollState = 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView iV,int iScrollState)
	{
		scrollState = iScrollState;
	}

  @Override
  public void onScroll(AbsListView iView,int iFirstVisibleItem,int iVisibleItemCount,int iTotalItemCount)
  {
  	// Prise en compte du changement d'élément d'affichage pour la demande de données
  	// suivante.
		if (zoneRepetee.dataSource!=null && zoneRepetee.dataSource.getAccessMode()==AccessMode.DIRECT_ACCESS 
				&& iFirstVisibleItem != zoneRepetee.windowStart)
		{
  		// Détache temporairement l'observateur des données
			zoneRepetee.dataAdapter.setDataObserver((ZoneDataObserver)null);
			try
  		{
				// On précise à la source de données que le point d'ancrage a changé
				if (zoneRepetee.dataSource.supportsAnchor())
  			{
					zoneRepetee.dataSource.moveAnchor(iFirstVisibleItem / zoneRepetee.getMaxItemCountPerRow(),
							zoneRepetee.windowStart / zoneRepetee.getMaxItemCountPerRow());
  			}
  		}
  		finally
  		{
  			zoneRepetee.dataAdapter.setDataObserver(zoneRepetee);
  		}
  		// On informe la source de données que nous sommes prêts
			// à recevoir des données, pour qu'elle vérifie ce qu'elle a en attente
			zoneRepetee.dataAdapter.processPendingData();
		}

		zoneRepetee.onScroll(iFirstVisibleItem,iVisibleItemCount,iTotalItemCount,scrollState);
	}
}
