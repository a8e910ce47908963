/*
 * Callback contract for swiping a row identified by its position, covering preparation, start,
 * progress, end and post-swipe steps.
 */
package fr.pcsoft.wdjava.ui.gesture;

public interface SwipeListener
{
	abstract boolean onPrepareSwipe(int position);

	abstract boolean onSwipe(int position,int value);

	abstract void onSwipeStart(int position,int direction);

	abstract void onSwipeEnd(int position);

	abstract void onPostSwipe(int position,int direction);
}
