/*
 * Repeating task that refreshes the adapter's record total from the connection. A non-negative
 * estimate is replaced by an exact count and marks the adapter complete, while a negative one is
 * stored by its absolute value. If more records are known than the model holds, rows are rebuilt
 * from the top row; otherwise the control is only notified.
 */
package fr.pcsoft.wdjava.ui.lazyload;

import fr.pcsoft.wdjava.core.utils.RepeatingHandler;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;

class CountFetchTask extends RepeatingHandler
{
	final AsyncFetchAdapter adapter;

	public CountFetchTask(
			final AsyncFetchAdapter adapter, final int i)
	{
		super(i);

		this.adapter = adapter;
	}

	@Override
	public void onTick()
	{
		long recordCount;
		try
		{
			recordCount = adapter.rowSource.getConnection()
					.estimateRecordCount(adapter.rowSource.getContextHandle());
			if (recordCount >= 0)
			{
				recordCount = adapter.rowSource.countRecords(1,
						"", null, true);
				adapter.markComplete();
			}
			adapter.fetchedCount = Math.abs((int) recordCount);
			adapter.updateTotal(adapter.computeTotal());

			// The rebuild happens only while the model is below its maximum; otherwise execution
			// falls through to the notification.
			if (adapter.fetchedCount > adapter.control.getModelItemCount())
			{
				if (adapter.control.getModelItemCount() < adapter.getMaxItems(false))
				{
					adapter.onRowsRemoved(adapter.getTopRow());
					return;
				}
			}

			adapter.control.notifyDataSetChanged();
		}
		catch (WDJNIException jniError)
		{
			WDHF_Manager.handleJniError(jniError, adapter.rowSource.getConnection());
		}
	}
}
