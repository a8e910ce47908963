/*
 * Deferred runnable that applies a stored header visibility flag to a PullToRefreshController, and
 * does nothing if the controller has no header view when it runs.
 */
package fr.pcsoft.wdjava.ui.pulltorefresh;

class SetVisibleTask
	implements Runnable
{
	private final boolean	bVisible;
	private final PullToRefreshController controller;
	SetVisibleTask(PullToRefreshController controller,boolean bVisible)
	{
		this.controller = controller;
		this.bVisible = bVisible;
	}
	
	@Override
	public void run() {
		if (controller.headerView!=null)
			controller.setHeaderVisible(bVisible);				
	}
}
