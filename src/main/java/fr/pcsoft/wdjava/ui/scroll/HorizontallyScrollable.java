/*
 * Lets callers ask whether a view can scroll in a horizontal direction.
 */
package fr.pcsoft.wdjava.ui.scroll;

/**
 * Vue qui peut défiler horizontalement.
 */
public interface HorizontallyScrollable
{
	boolean canScrollHorizontally(int direction);
}
