/*
 * Runnable that starts a fresh BarcodeRenderTask from the owner's current state, after cancelling
 * any render still in progress.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import fr.pcsoft.wdjava.media.BarcodeHelper;
import fr.pcsoft.wdjava.media.BarcodeParams;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

class RenderStarter implements Runnable
{
	final WDChampCodeBarres owner;

	@Override
	public void run()
	{
		if(owner.isReleased())
			return;
		if (owner.renderTask != null)
		{
			owner.renderTask.cancel(true);
		}
		// The new task is stored before RenderCancelCheck is built, so the check captures this
		// task and not the one just cancelled.
		owner.renderTask = new BarcodeRenderTask(owner);
		BarcodeParams l_params = new BarcodeParams();
		l_params.format = owner.barcodeFormat;
		l_params.monitor = new RenderCancelCheck(this);
		// Size is read from the view when the runnable runs; before the first layout it is zero,
		// and LayoutListener covers that by refreshing once the view is laid out.
		l_params.width = owner.barcodeView.getWidth();
		l_params.height = owner.barcodeView.getHeight();
		l_params.foregroundColor = ColorUtils2.toArgb(owner.foregroundColor);
		l_params.backgroundColor = ColorUtils2.toArgb(owner.getBackgroundColor());
		l_params.content = BarcodeHelper.formatContent(owner.valueText, owner.barcodeFormat, owner.contentType);
		l_params.options = owner.option;
		owner.renderTask.execute(l_params);
	}

	/**
	 * Constructeur de RenderStarter.
	 * 
	 * @param p_champCodeBarres
	 */
	RenderStarter(WDChampCodeBarres p_champCodeBarres)
	{
		owner=p_champCodeBarres;
	}
}
