/*
 * Callback for a click on a BubblePopup menu item.
 */
package fr.pcsoft.wdjava.ui.bubble;

public interface ItemSelectListener
{
	void onItemSelected(BubbleMenuItem item);

}
