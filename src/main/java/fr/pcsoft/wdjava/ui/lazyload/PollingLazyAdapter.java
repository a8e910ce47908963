/*
 * Drives lazy loading with a PollingTask that reruns loadVisibleRows every pollDelay milliseconds.
 * createPoller must run before startPolling, which otherwise returns without doing anything.
 * waitForPoller blocks with UI pauses until the poller stops.
 */
package fr.pcsoft.wdjava.ui.lazyload;

import fr.pcsoft.wdjava.ui.champs.ListControl;
import fr.pcsoft.wdjava.ui.utils.UiDelay;

public class PollingLazyAdapter extends BaseLazyAdapter
{
	private PollingTask poller;

	public PollingLazyAdapter(ListControl w_viewElement)
	{
		super(w_viewElement);

		poller = null;
	}

	@Override
	protected void createPoller()
	{
		poller = new PollingTask(this);
	}

	@Override
	protected void startPolling()
	{
		if (poller == null)
		{
			return;
		}

		if (poller.isRunning())
		{
			poller.stop();
		}

		// Example: with 35 visible rows batchSize becomes 35, so each refreshData appends up to 36
		// rows; with 5 visible rows it becomes 20.
		batchSize = Math.max(20, getVisibleRowCount());
		poller.start();
	}

	@Override
	protected void stopPolling()
	{
		if (poller != null && poller.isRunning())
		{
			poller.stop();
		}
	}

	@Override
	public void onRowsRemoved(int pos)
	{
		super.onRowsRemoved(pos);
		control.onValueChanged();
	}

	@Override
	public void destroy()
	{
		super.destroy();
		stopPolling();
		// Clearing the poller makes later startPolling and waitForPoller calls return at once
		// until createPoller runs again.
		poller = null;
	}

	@Override
	public void waitForPoller()
	{
		if (poller == null)
		{
			return;
		}

		while (poller.isRunning())
		{
			try
			{
				UiDelay.pause();
			}
			catch (Exception e)
			{
				// A failed pause ends the wait even though the poller may still be running.
				break;
			}
		}
	}
}
