/*
 * Runnable that calls loadVisibleRows, then reposts itself on the main handler after pollDelay
 * while running is still set. start runs the first poll at once, and stop only clears the flag, so
 * the next posted run still executes once but does not repost.
 */
package fr.pcsoft.wdjava.ui.lazyload;

import fr.pcsoft.wdjava.thread.ThreadUtils;

class PollingTask implements Runnable
{
	final PollingLazyAdapter adapter;
	protected boolean running;

	public final boolean isRunning()
	{
		return running;
	}

	PollingTask(final PollingLazyAdapter adapter)
	{
		this.adapter = adapter;
		running = false;
	}

	@Override
	public void run()
	{
		adapter.loadVisibleRows();

		if (running)
		{
			ThreadUtils.getMainHandler()
					.postDelayed(this, adapter.pollDelay);
		}
	}

	public void start()
	{
		running = true;
		run();
	}

	public void stop()
	{
		running = false;
	}
}
