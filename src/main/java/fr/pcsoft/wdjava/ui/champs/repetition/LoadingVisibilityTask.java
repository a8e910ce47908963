/*
 * Carries a visibility flag fixed at construction and, when run, shows or hides the zone's loading
 * view to match it.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

class LoadingVisibilityTask implements Runnable
{
	final WDAbstractZoneRepetee outer;
	LoadingVisibilityTask(WDAbstractZoneRepetee outer, boolean visible) {
		this.outer = outer;
		this.visible = visible;
	}
	private final boolean visible;
	
	@Override
	public void run()
	{
		outer.setLoadingViewVisible(visible);
	}
	
}
