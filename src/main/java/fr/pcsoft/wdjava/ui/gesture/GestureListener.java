/*
 * Callback contract for gesture events: double tap, fling, scroll and scale.
 */
package fr.pcsoft.wdjava.ui.gesture;

public interface GestureListener
{
	void onDoubleTap(int x, int y);

	void onFling(int sX, int sY);

	void onScroll(int dX, int dY);

	void onScale(float cX, float cY, float deltaX, float deltaY);
}
