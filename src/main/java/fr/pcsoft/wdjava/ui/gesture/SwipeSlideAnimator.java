/*
 * Animates a row's view from its current horizontal translation to its full swipe width, rightward
 * when the controller's swipeDirection is 1 and leftward otherwise, and records when the animation
 * began.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.view.View;

final class SwipeSlideAnimator extends SwipeRowAnimator
{
	final BaseSwipeController handler;


	private long	startTime	= 0;

	@Override
	public void start()
	{
		View _vue = handler.getChildView(position);
		if(_vue!=null)
		{
			// The start time is set only when a view exists, so getStartTime returns 0 until a
			// start finds a view.
			startTime = System.currentTimeMillis();
			if(handler.swipeDirection==1)
			{
				setIntValues((int)_vue.getTranslationX(),handler.getSwipeWidth(position,handler.swipeDirection));
			}
			else
			{
				// Any direction other than 1 slides left, so a width of 200 gives a target of
				// -200.
				setIntValues((int)_vue.getTranslationX(),-handler.getSwipeWidth(position,handler.swipeDirection));
			}
			super.start();
		}
	}
	
	SwipeSlideAnimator(BaseSwipeController _handler,int _position)
	{
		super(_handler,_position);
		handler = _handler;
	}

	public final long getStartTime()
	{
		return startTime;
	}

}
