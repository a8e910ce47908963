package fr.pcsoft.wdjava.ui.gesture;

import android.view.View;

final class SwipeResetAnimator extends SwipeAnimator
{
	final SwipeGestureHandler	handler;

	SwipeResetAnimator(SwipeGestureHandler _handler,int _position)
	{
		super(_handler,_position);
		handler = _handler;
	}

	@Override
	public void start()
	{
		View _vue = handler.getItemView(position);
		if(_vue!=null)
		{
			setIntValues((int)_vue.getTranslationX(),0);
			super.start();
		}
	}
}
