/*
 * Animates a row's view from its current horizontal translation back to zero, looking the view up
 * in the controller when start is called.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.view.View;

final class SwipeResetAnimator extends SwipeRowAnimator
{
	final BaseSwipeController	handler;

	SwipeResetAnimator(BaseSwipeController _handler,int _position)
	{
		super(_handler,_position);
		handler = _handler;
	}

	@Override
	public void start()
	{
		View _vue = handler.getChildView(position);
		// With no view for this position, start does nothing and the animation never runs.
		if(_vue!=null)
		{
			setIntValues((int)_vue.getTranslationX(),0);
			super.start();
		}
	}
}
