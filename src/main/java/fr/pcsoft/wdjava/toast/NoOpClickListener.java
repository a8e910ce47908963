/*
 * Click listener whose onClick ignores every click, for a view that needs a listener but no
 * action.
 */
package fr.pcsoft.wdjava.toast;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
	NoOpClickListener()
	{
	}
	
	@Override
	public void onClick(View view)
	{
	}
}
