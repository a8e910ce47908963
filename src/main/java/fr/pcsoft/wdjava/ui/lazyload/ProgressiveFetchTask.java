/*
 * Repeating task that fetches the adapter's records in growing chunks, keeping in pendingRequest
 * the position where the last chunk ended. The first tick starts the fetch and reads 1000 records.
 * Later ticks return to pendingRequest and read 1.5 times the larger of 1000 and fetchedCount. The
 * adapter's current position is restored after every tick, and onStop releases the saved one.
 */
package fr.pcsoft.wdjava.ui.lazyload;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.utils.RepeatingHandler;

class ProgressiveFetchTask extends RepeatingHandler
{
	final AsyncFetchAdapter adapter;
	int pendingRequest = -1;

	public ProgressiveFetchTask(final AsyncFetchAdapter adapter,
			final int i)
	{
		super(i);

		this.adapter = adapter;
	}

	@Override
	public void onTick()
	{
		long nombreEnregistrementsTrouves;
		int position;

		int posCourante = adapter.getCurrentPosition();
		try
		{
			if (pendingRequest != -1)
			{
				adapter.setCurrentPosition(pendingRequest,
						true);
				position = pendingRequest;
				// Example: fetchedCount 4000 requests 6000 records.
				nombreEnregistrementsTrouves = (long) (Math.max(1000,
						adapter.fetchedCount) * 1.5);
				adapter.rowSource.fetchRecords(adapter.dataFile,
						true, false,
						nombreEnregistrementsTrouves, 0L);
			}
			else
			{

				if (!adapter.rowSource.startFetch(adapter.dataFile, true, false,
						16384L))
				{
					// When the fetch cannot start, the adapter is closed out with a total of zero.
					adapter.fetchedCount = 0;
					adapter.markComplete();
					adapter.updateTotal(0);
					return;
				}

				adapter.fetchedCount = 1;

				position = adapter.getCurrentPosition();
				adapter.rowSource.fetchRecords(adapter.dataFile,
						true, false, 1000L, 0L);
				nombreEnregistrementsTrouves = 1000L;
			}

			// Once the source reports it is done, the task returns to the chunk's start and
			// fetches single records until done, counting the successful ones. The fetch is then
			// marked complete.
			if (adapter.rowSource.isFetchDone())
			{
				// Read the remaining records one by one
				adapter.setCurrentPosition(position, false);
				int nbFetched = 0;
				do
				{
					if (adapter.rowSource.fetchRecords(
							adapter.dataFile,
							true, false,
							1L, 0L))
					{
						++nbFetched;
					}
				}
				while (!adapter.rowSource.isFetchDone());

				adapter.markComplete();
				adapter.fetchedCount += nbFetched;
			}
			else
			{
				adapter.fetchedCount += nombreEnregistrementsTrouves;
				// The old saved position is released before the new chunk end replaces it; on the
				// first tick it is still -1.
				adapter.releasePosition(pendingRequest);
				pendingRequest = adapter.getCurrentPosition();
			}
			adapter.updateTotal(adapter.computeTotal());
		}
		finally
		{
			// -1 means there was no position to put back.
			if (posCourante != -1)
			{
				adapter.setCurrentPosition(posCourante, false);
			}
		}

	}

	@Override
	protected void onStop()
	{
		super.onStop();

		if (pendingRequest >= 0)
		{
			try
			{
				adapter.releasePosition(pendingRequest);
			}
			catch (WDException ignored)
			{
			}

		}
	}
}
