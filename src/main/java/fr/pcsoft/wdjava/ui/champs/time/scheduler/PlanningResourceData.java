/*
 * Holds one planning resource: its name, an optional display label, icon and cell style, and its
 * pages of time ranges. The constructor's string may carry a label, which TextMarkup splits off.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.graphics.drawable.Drawable;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.markup.TextMarkup;

public final class PlanningResourceData {

	private String						name;
	private String										label;
	private Drawable									icon;
	private CellStyle									style=null;
	TimeRange[]										pages		= null;

	public final String getName() {
		return name;
	}

	public final String getLabel() {
		// Falls back to the name when no label was split off or set.
		return label==null?getName():label;
	}

	public final void setLabel(String label) {
		this.label=label;
	}

	public final Drawable getIcon() {
		return icon;
	}

	public final void setStyle(CellStyle style) {
		this.style=style;
	}
	
	public final CellStyle getStyle() {
		return style;
	}
	
	public PlanningResourceData(String name,String iconName) {
		this(name);
		this.icon=BitmapLoader.loadDrawable(iconName);
	}

	public PlanningResourceData(String name) {
		super();
		// A null split means the whole string is the name; otherwise part 0 is the name and part 1
		// the label.
		String[] lt=TextMarkup.splitLabelAndText(name);
		if (lt==null) {
			this.name=name;
		}else {
			this.name=lt[0];
			this.label=lt[1];
		}
	}

	public void reset() {
		name=null;
		label=null;
		icon=null;
		if (style!=null) {
			// The style is released, not only dropped.
			style.release();
			style=null;
		}
	}

}
