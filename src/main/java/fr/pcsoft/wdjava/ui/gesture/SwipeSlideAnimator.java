package fr.pcsoft.wdjava.ui.gesture;

import android.view.View;

final class SwipeSlideAnimator extends SwipeAnimator
{
	final SwipeGestureHandler handler;


	private long	startTime	= 0;

	@Override
	public void start()
	{
		View _vue = handler.getItemView(position);
		if(_vue!=null)
		{
			startTime = System.currentTimeMillis();
			if(handler.swipeDirection==1)
			{
				setIntValues((int)_vue.getTranslationX(),handler.getSwipeDistance(position,handler.swipeDirection));
			}
			else
			{
				setIntValues((int)_vue.getTranslationX(),-handler.getSwipeDistance(position,handler.swipeDirection));
			}
			super.start();
		}
	}
	
	SwipeSlideAnimator(SwipeGestureHandler _handler,int _position)
	{
		super(_handler,_position);
		handler = _handler;
	}

	public final long getStartTime()
	{
		return startTime;
	}

}
