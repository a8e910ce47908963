/*
 * Activity listener that destroys its busy indicator owner when the activity it is attached to
 * finishes; other activities are ignored.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;

class SablierActivityListener extends fr.pcsoft.wdjava.ui.activite.ActivityEventAdapter
{
	final WDSablierImpl	owner;

	@Override
	public void onFinish(Activity activity)
	{
		if(owner.activity == activity)
		{
			owner.destroy();
		}
	}

	SablierActivityListener(WDSablierImpl owner)
	{
		super();
		this.owner = owner;
	}

}
