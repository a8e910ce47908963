/*
 * Exposes which list position an item animation targets and whether it was cancelled.
 */
package fr.pcsoft.wdjava.ui.animation;

public interface ListItemState
{
	int getPosition();

	boolean isCancelled();
}
