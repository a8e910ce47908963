/*
 * Adapts a WDCallback to an Android click listener, so that each click on the view runs the stored
 * callback through execute().
 */
package fr.pcsoft.wdjava.toast;

import android.view.View;

import fr.pcsoft.wdjava.core.WDCallback;

final class CallbackClickListener implements View.OnClickListener
{
	final WDCallback callback;
	
	@Override
	public void onClick(View view)
	{
		this.callback.execute();
	}
	
	CallbackClickListener(WDCallback callback)
	{
		this.callback = callback;
	}
}
