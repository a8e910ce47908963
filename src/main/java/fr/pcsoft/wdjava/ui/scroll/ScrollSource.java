/*
 * Scroll offsets of the view that raised the event; Android views supply both getters.
 */
package fr.pcsoft.wdjava.ui.scroll;

/**
 * Vue qui défile, source des événements de défilement.
 */
public interface ScrollSource
{
	int getScrollX();

	int getScrollY();
}
