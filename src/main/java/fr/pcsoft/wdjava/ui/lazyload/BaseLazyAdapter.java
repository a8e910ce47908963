/*
 * Fills a list control from a data file a few rows at a time instead of all at once. A subclass
 * supplies the poller through createPoller, startPolling and stopPolling. Each poll calls
 * loadVisibleRows, which starts or resumes the fetch on rowSource. It then calls refreshData,
 * which appends a batch of rows and stops polling once the fetch reports done. batchSize and
 * pollDelay are shared with the subclass and its poller, and onRowsRemoved rebuilds the rows from
 * a position and restarts polling through restart.
 */
package fr.pcsoft.wdjava.ui.lazyload;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.data.AccessMode;
import fr.pcsoft.wdjava.database.hyperfile.FileAttributes;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.ListControl;
import fr.pcsoft.wdjava.ui.champs.ListDisplay;

public abstract class BaseLazyAdapter extends ListDataAdapter
{
	protected static final boolean DEBUG_MODE;
	/**
	 * Milliseconds between polls; the poller reposts itself with this delay, and refreshData
	 * compares each batch's duration with half of it.
	 */
	protected int pollDelay;
	/**
	 * Bounds the appends in one refreshData call: the loop runs batchSize + 1 times, so 20 gives
	 * up to 21 rows, and -1 removes the bound.
	 */
	protected int batchSize;
	private static final String[] ENCODED_STRINGS;

	static
	{
		DEBUG_MODE = false;
		ENCODED_STRINGS = new String[] {
				BaseLazyAdapter
						.decodeChars(BaseLazyAdapter.encodeChars("")),
				BaseLazyAdapter
						.decodeChars(BaseLazyAdapter.encodeChars("")),
				BaseLazyAdapter
						.decodeChars(BaseLazyAdapter.encodeChars("")),
				BaseLazyAdapter
						.decodeChars(BaseLazyAdapter.encodeChars("")) };
	}

	@Override
	protected void refreshData(boolean b, boolean b1)
	{
		WDContexte contexte = WDAppelContexte.getContexte();
		// The enter/leave pair brackets the whole refresh; the finally block makes leave run even
		// when a fetch throws.
		contexte.enter(1159, (UIComponent) control);
		try
		{
			boolean bFetchDone = rowSource.isFetchDone();
			if (!bFetchDone)
			{
				long startTime = System.currentTimeMillis();
				int nbRows = 0;
				// A batch size of -1 means no limit
				while (nbRows <= batchSize || batchSize == -1)
				{
					// Checked before each append, so a fetch that ended on the previous step adds
					// no further row.
					if (rowSource.isFetchDone())
					{
						bFetchDone = true;
						break;
					}
					int pos = getCurrentPosition();
					appendRows(control.getModelItemCount(), pos);
					nbRows++;
					// Advance one record so the next iteration appends the following row.
					rowSource.fetchRecords(dataFile, forwardFetch, true, 1L, 0L);
				}

				// Rows came in quickly: take a bigger batch next time
				if (System.currentTimeMillis() - startTime < pollDelay / 2)
				{
					// Example: with pollDelay 50, a batch that took 20 ms (under 25) turns
					// batchSize 20 into 40.
					batchSize *= 2;
				}
			}

			if (bFetchDone)
			{
				stopPolling();
				onRefreshDone();
			}
		}
		finally
		{
			contexte.leave();
		}
	}

	/**
	 * Does nothing while the control is hidden. Otherwise it starts a fetch if none is in progress
	 * and repositions on the last shown row whose record can be restored. It then appends a batch
	 * through refreshData and returns the navigator to its saved position.
	 */
	protected void loadVisibleRows()
	{
		if (isDisplayed())
		{
			boolean b_enCoursDePreRecherche = dataFile.getFetchStatus() != null;
			if (!b_enCoursDePreRecherche)
			{

				rowSource.startFetch(dataFile,
						forwardFetch, true,
						16384L);
				b_enCoursDePreRecherche = false;
			}

			// Position courante avant la pré-recherche
			int i_posCourante = getNavigator().savePosition(dataFile, 0);
			// Walk back from the last model row to the latest one with a valid, restorable record
			// index, so fetching resumes right after the rows already shown.
			int pos = control.getModelItemCount() - 1;
			while (pos >= 0)
			{
				int i = getRecordIndex(pos);
				if (i >= 0 && getNavigator().restorePosition(i, 2))
				{
					break;
				}
				--pos;
			}

			// No shown row could be restored: a fetch that was already running is restarted, while
			// one started just above is left as is.
			if (pos < 0)
			{
				if (b_enCoursDePreRecherche)
				{
					rowSource.startFetch(dataFile,
							forwardFetch, true,
							16384L);
				}
			}
			else
			{
				// Step one record past the restored row so the next append is a new record.
				rowSource.fetchRecords(dataFile, forwardFetch, true,
						1L, 0);
			}

			refreshData(true, true);

			// Only a non-negative position from savePosition is restored.
			if (i_posCourante >= 0)
			{
				getNavigator().restorePosition(i_posCourante, 0);
			}
		}
	}

	protected abstract void stopPolling();

	protected abstract void startPolling();

	protected abstract void createPoller();

	protected void onRefreshDone()
	{
	}

	public BaseLazyAdapter(ListControl w_viewElement)
	{
		super(w_viewElement);

		pollDelay = 50;
		batchSize = 0;
	}

	@Override
	public Object getItem(int pos)
	{
		Object itemAt = null;
		int nbItems = control.getModelItemCount();
		// An empty model raises a first two-part message; the other raise reports the item count.
		// Positions appear one-based, so pos 4 reads as 5.
		if (pos < 0 || pos >= nbItems)
		{
			if (control.getModelItemCount() == 0)
			{
				String s_msg1 = Messages
						.getMessage(ENCODED_STRINGS[3]);
				String s_msg2 = Messages
						.getMessage(ENCODED_STRINGS[2], control.getName(),
								String.valueOf(WDConversions
										.toOneBased(pos)));
				WDErreurManager.raiseError(s_msg1 + "\n" + s_msg2);
			}

			WDErreurManager
					.raiseError(Messages
							.getMessage(ENCODED_STRINGS[1],
									control.getName())
							+ "\n"
							+ Messages
									.getMessage(
											ENCODED_STRINGS[0],
											"" + WDConversions
													.toOneBased(pos),
											control.getName(), "",
											String.valueOf(nbItems)));
		}
		else
		{
			itemAt = control.getItemAt(pos);
		}

		return itemAt;
	}

	@Override
	public void onDetach()
	{
	}

	@Override
	public AccessMode getStorageType()
	{
		return AccessMode.MEMORY;
	}

	@Override
	public boolean canAccept(WDObjet source)
	{
		return false;
	}

	@Override
	public void onRowsRemoved(int pos)
	{
		try
		{
			// Rebuilds only when both a row source and a data file are set: it stops polling,
			// clears the rows and, for a non-negative pos, refills count minus pos rows. Example:
			// 100 items and pos 30 refill 70 rows. It then restarts polling and moves the display
			// to pos + 1 when that row exists.
			if (rowSource != null && dataFile != null)
			{
				control.invalidateDrawCache();
				stopPolling();
				clearRows();

				if (pos >= 0)
				{
					fillRows(control.getModelItemCount() - pos, false);
					restart();

					if (pos >= 0
							&& pos < (control.getItemCount()))
					{
						((ListDisplay) control).getPosition(pos + 1);
					}
				}

			}
		}
		catch (WDException exception)
		{
			throw exception;
		}
	}

	@Override
	public void onItemChanged(int pos, boolean b, boolean b1)
	{
	}

	@Override
	public int locate(FileAttributes infoFichier, String s, int pos,
			int count)
	{
		return 0;
	}

	@Override
	public void reset()
	{
		stopPolling();
		// Polling stays off after this until restart is called.
		fetchedCount = 0;
	}

	@Override
	public void onRangeChanged(int pos, int posEnd)
	{
	}

	@Override
	public void restart()
	{
		// A fresh poller is created on every restart before it is started.
		createPoller();
		startPolling();
	}

	@Override
	public boolean isCacheable()
	{
		return true;
	}

	@Override
	public void cancel()
	{
	}

	@Override
	public boolean applyFilter(String filterValue)
	{
		boolean bRefreshNeeded = false;
		try
		{
			bRefreshNeeded = super.applyFilter(filterValue);
			// When the parent reports that no full refresh is needed, all current model rows are
			// refilled here instead.
			if (!bRefreshNeeded)
			{
				fillRows(control.getModelItemCount(), true);
			}

		}
		catch (WDException wte)
		{
			throw wte;
		}

		return bRefreshNeeded;
	}

	@Override
	public boolean applyValue(String value) throws WDException
	{
		boolean bRefreshNeeded = true;
		try
		{
			bRefreshNeeded = super.applyValue(value);

			if (!bRefreshNeeded)
			{
				fillRows(control.getModelItemCount(), true);
			}
		}
		catch (WDException wte)
		{
			throw wte;
		}

		return bRefreshNeeded;
	}

	@Override
	public int refreshSelection(boolean b, boolean b1)
	{
		control.invalidateDrawCache();
		// Without a selection, the list display is called with 1. Otherwise the rows are rebuilt
		// from the selected index, which is returned.
		int i = findSelection(b);
		if (i < 0)
		{
			((ListDisplay) control).listeAffiche(1);
		}
		else
		{
			onRowsRemoved(i);
		}

		return i;
	}

	@Override
	public void handleAction(String action)
	{
		try
		{
			if (action.equalsIgnoreCase(""))
			{
				onRowsRemoved(getTopRow());
				return;
			}

			if (action.equalsIgnoreCase(""))
			{
				refreshSelection(true, true);
				return;
			}

			super.handleAction(action);
		}
		catch (WDException wte)
		{
			throw wte;
		}
	}

	/**
	 * Only single-character input is altered, by XOR with 7; any other input comes back as its
	 * characters unchanged.
	 */
	private static char[] encodeChars(String input)
	{
		final char[] chars = input.toCharArray();
		int lng = chars.length;
		if (lng == 1)
		{
			chars[0] = (char) ((chars[0]) ^ (7));
		}
		return chars;
	}

	/**
	 * XORs each character with a key chosen by its index modulo five, changing the array in place,
	 * and returns the interned string.
	 */
	private static String decodeChars(char[] chars)
	{
		for (int i = 0, len = chars.length; len > i; ++i)
		{
			char c = chars[i];
			char cle;
			switch (i % 5)
			{
				case 0:
					cle = (char) 33;
					break;
				case 1:
					cle = (char) 26;
					break;
				case 2:
					cle = (char) 29;
					break;
				case 3:
					cle = (char) 17;
					break;
				default:
					cle = (char) 7;
					break;
			}

			chars[i] = (char) (c ^ cle);
		}
		return new String(chars).intern();
	}
}
