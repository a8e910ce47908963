/*
 * Deferred runnable that applies a stored header visibility flag to a PullToRefreshLayout, and is
 * skipped if the layout has no content view when it runs.
 */
package fr.pcsoft.wdjava.ui.pulltorefresh;

class VisibilityUpdateTask
	implements Runnable
{
	final PullToRefreshLayout layout;
	final boolean	bVisible;

	VisibilityUpdateTask(PullToRefreshLayout layout, boolean bVisible) {
		this.layout = layout;
		this.bVisible = bVisible;
	}

	@Override
	public void run() {
		if (layout.contentView!=null)
			layout.setHeaderVisible(bVisible);
	}
}
