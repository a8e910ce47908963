package fr.pcsoft.wdjava.ui.champs.barcode;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener 
{
	final BarcodeImageView host;
	final WDChampCodeBarres barres;
	@Override
	public void onGlobalLayout() 
	{
		host.owner.refreshBarcode();
		
		// puis supprime le listener : un seul appel suffit
		host.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
	
	/**
	 * Constructeur de LayoutListener.
	 * @param p_barcodeImageView
	 * @param p_chp 
	 */
	LayoutListener(BarcodeImageView p_barcodeImageView, WDChampCodeBarres p_chp) 
	{
		host = p_barcodeImageView;
		barres = p_chp;
	}

}
