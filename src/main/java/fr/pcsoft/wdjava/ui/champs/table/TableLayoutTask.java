/*
 * Runnable that, when run, asks the table view of the overlay's table to lay itself out again.
 */
package fr.pcsoft.wdjava.ui.champs.table;

/**
 * Tache asynchrone de re-layout
 *
 */
class TableLayoutTask implements Runnable
{
	private final AbstractTableOverlay owner;
	
	TableLayoutTask(AbstractTableOverlay owner)
	{
		super();
		this.owner=owner;
	}

	@Override
	public void run()
	{
        this.owner.table.tableView.requestLayout();
	}
}
// EOF
