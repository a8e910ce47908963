/*
 * Holds the id, label and icon of one popup entry. BubblePopup finds entries by id and uses the
 * object itself as the tag of its view.
 */
package fr.pcsoft.wdjava.ui.bubble;

import android.graphics.drawable.Drawable;

public final class BubbleMenuItem {
	private int id;
	private String label;
	private Drawable icon;
	
	/**
	 * Drops the label and icon but keeps the id; BubblePopup.release calls it on every item.
	 */
	public void clear() {
		this.label = null;
		this.icon = null;
	}
	
	public final int getId()
	{
		return this.id;
	}

	public final Drawable getIcon()
	{
		return this.icon;
	}

	public final String getLabel()
	{
		return this.label;
	}

	public BubbleMenuItem(int id, String label, Drawable icon)
	{
		super();
		this.label = label;
		this.id = id;
		this.icon = icon;
	}
}
