/*
 * Runnable that calls updatePosition on the external label it holds when it runs.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Replace le libellé externe d'un champ une fois la mise en page du champ faite.
 */
class PositionRunnable implements Runnable
{
	final ExternalLabel label;

	PositionRunnable(ExternalLabel label)
	{
		this.label = label;
	}

	@Override
	public void run()
	{
		label.updatePosition();
	}
}
