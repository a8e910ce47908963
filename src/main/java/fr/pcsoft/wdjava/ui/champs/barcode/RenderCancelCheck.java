/*
 * Monitor handed to the renderer. It captures the owner's renderTask when built and reports
 * running until that task is cancelled, e.g. by a newer RenderStarter run.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import fr.pcsoft.wdjava.media.CancelCheck;

class RenderCancelCheck implements CancelCheck
{
	final RenderStarter starter;
	private BarcodeRenderTask task;

	@Override
	public boolean isRunning()
	{
		return task != null && !task.isCancelled();
	}

	/**
	 * Constructeur de RenderCancelCheck.
	 * 
	 * @param p_super
	 */
	RenderCancelCheck(RenderStarter p_super)
	{
		starter = p_super;
		this.task = starter.owner.renderTask;
	}

}
