/*
 * Holds the options PageLayout.setLayout reads: orientation, bitmap transparency, view size, page
 * order, spacing and fit mode; pageSize must be set first.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

public final class LayoutSettings {


	public Orientation orientation = Orientation.VERTICAL;
	public boolean transparent = true;
	public WDGraphicObjects.Size pageSize = null;
	public int initialPage = 0;
	public int[] pageOrder = null;
	public int spacing = 0;


	public ScaleMode fitMode = ScaleMode.WIDTH;


	/**
	 * Called by PageLayout.release; transparent, initialPage and spacing keep their values.
	 */
	public final void reset() {
		pageSize = null;
		fitMode = null;
		orientation = null;
		pageOrder = null;
	}

}
