/*
 * Repeating task that reads the next chunk of records into the adapter's fetch context on each
 * tick. It adds the number read to fetchedCount, updates the total and marks completion when a
 * short chunk comes back.
 */
package fr.pcsoft.wdjava.ui.lazyload;

import fr.pcsoft.wdjava.core.utils.RepeatingHandler;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;

class FetchRangeTask extends RepeatingHandler
{
	final AsyncFetchAdapter adapter;

	public FetchRangeTask(final AsyncFetchAdapter adapter,
			final int i)
	{
		super(i);

		this.adapter = adapter;
	}

	@Override
	public void onTick()
	{
		try
		{
			// Chunks grow with progress: fetchedCount 400 requests 1500 records, and 2000 requests
			// 3000.
			int requested = Math.max(1000, adapter.fetchedCount);
			long l_nombreEnregistrementsTrouves = adapter.rowSource.getConnection()
					.readRecords(adapter.rowSource.getContextHandle(),
							adapter.dataFile.getFileHandle(),
							(long) (requested * 1.5), 0);

			// Fewer records than requested: the end has been reached
			if (l_nombreEnregistrementsTrouves < (long) (requested * 1.5))
			{
				adapter.markComplete();
			}

			adapter.fetchedCount += l_nombreEnregistrementsTrouves;
			adapter.updateTotal(adapter.computeTotal());

			// More records known than rows displayed: rows are rebuilt from the top row, but only
			// while the model is below its maximum.
			if (adapter.fetchedCount > adapter.control.getRowCount())
			{
				if (adapter.control.getModelItemCount() < adapter.getMaxItems(false))
				{
					adapter.onRowsRemoved(adapter.getTopRow());
				}
			}
		}
		catch (WDJNIException jniError)
		{
			WDHF_Manager.handleJniError(jniError, adapter.rowSource.getConnection());
		}
	}
}
