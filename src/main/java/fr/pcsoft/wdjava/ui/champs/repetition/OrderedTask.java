/*
 * Application event handler that drives a step-by-step task of a StepScheduler. Each start first
 * halves the step size until it reaches 1, restarting the task each time, then advances the task
 * one step at a time, and finally releases the task and repaints the zone.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

class OrderedTask extends AppEventAdapter
{
	final StepScheduler model;

	OrderedTask(StepScheduler iModele)
	{
		super();
		model = iModele;
	}

	@Override
  public void onStarted()
  {
	  if (model.task!=null)
		{
  		if (model.stepSize >1)
  		{
  			// Integer halving, for example 8, 4, 2, 1 or 5, 2, 1; the task restarts at each new
  			// size.
  			model.stepSize /= 2;
  			model.task.restart();
  			model.scheduleNext();
  		}
  		else if (model.task.hasNext())
  		{
  			model.task.next();
  			model.scheduleNext();
  		}
  		else
  		{
  			if (model.task!=null)
  			{
  				model.task.release();
  				model.task = null;
  			}
  			model.zoneRepetee.repeindreChamp();
  		}
		}
  }
}
