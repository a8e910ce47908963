/*
 * Plain holder that pairs a container view and an index with lists of layout params and views,
 * both null until set; the LAYOUT constants are numbered 1 to 4.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.view.View;

import java.util.List;

final class WidgetCell {
	
	final static int LAYOUT_ROW        = 1;
	final static int LAYOUT_STACK      = 2;
	final static int LAYOUT_OVERLAY    = 3;
	final static int LAYOUT_COLUMN     = 4;
	
	View container;
	int index;
	List<WidgetLayoutParams> widgets = null;
	List<View> views = null;
	
	public WidgetCell(View container, int index) {
		this.container = container;
		this.index = index;
	}
	
}
