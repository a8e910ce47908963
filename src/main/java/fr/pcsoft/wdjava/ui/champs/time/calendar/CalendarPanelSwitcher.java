/*
 * Keeps three DayGridView pages of a carousel showing consecutive months and rotates their
 * MonthGrid models as the user swipes. On each move the models shift one page along, and the model
 * that falls off one edge is recycled onto the other edge by copying its neighbour and stepping it
 * one month. Only the model on the current page keeps the owner as its listener; the side models
 * get null.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import fr.pcsoft.wdjava.ui.utils.CarouselPager;

class CalendarPanelSwitcher extends CarouselPager<DayGridView>
{

	/**
	 * Calendar whose firstDayOfWeek drives the month steps and which receives month changes from
	 * the current page's model.
	 */
	final WDCalendrier owner;
	
	CalendarPanelSwitcher( WDCalendrier owner, Context context )
	{
		super( context );
		this.owner = owner;
		// The pages were created by the carousel's constructor, before the owner was known.
		previousView().calendrier = owner;
		currentView().calendrier = owner;
		nextView().calendrier = owner;
	}

	@Override
	public void onMovedForward()
	{
		final DayGridView leftView  = previousView();
		final DayGridView curView   = currentView();
		final DayGridView rightView = nextView();
		
		// Example: left February, current March, right April becomes January, February, March
		// after this move.
		final MonthGrid str1 = leftView.getModel();
		final MonthGrid str2 = curView.getModel();
		final MonthGrid str3 = rightView.getModel();
		
		curView.setModel(str1);
		rightView.setModel(str2);
		// On switch les données !!
		MonthGrid res = str3.copyFrom( str1 );
	    res.previousMonth( owner.firstDayOfWeek );
	    leftView.setModel( res );
	    // Listeners are reassigned only after the models have moved, so the owner ends up attached
	    // to the model now on the current page.
	    leftView.getModel().setListener( null );
	    
	    curView.getModel().setListener( owner );
	    rightView.getModel().setListener( null );

	}
	
	@Override
	public void onMovedBackward()
	{
		final DayGridView leftView = previousView();
		final DayGridView curView = currentView();
		final DayGridView rightView = nextView();
		
	    final MonthGrid str1 = leftView.getModel();
	    final MonthGrid str2 = curView.getModel();
	    final MonthGrid str3 = rightView.getModel();
	    
	    leftView.setModel( str2 );
	    curView.setModel( str3 );

	    // On switch les données !!
	    MonthGrid res = str1.copyFrom( str3 );
	    res.nextMonth( owner.firstDayOfWeek );
	    rightView.setModel( res );

	    leftView.getModel().setListener( null );
	    
	    curView.getModel().setListener( owner );
	    rightView.getModel().setListener( null );

	}
	
	@Override
	public DayGridView createPage( Context context )
	{
		DayGridView res = new DayGridView(owner,context);
		return res;
	}

	@Override
	public void onPageReset()
	{
		// Refreshes the owner's current-month label before calling appelPCode(118).
		owner.updateLibelleMoisCourant();
		owner.appelPCode(118);
	}

}
