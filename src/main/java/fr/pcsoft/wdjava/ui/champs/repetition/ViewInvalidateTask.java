/*
 * When run, asks ViewUtils to focus the view captured at construction and to show the soft
 * keyboard for it.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.view.View;

import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class ViewInvalidateTask implements Runnable
{
	final WDAbstractZoneRepetee outer;
	ViewInvalidateTask(WDAbstractZoneRepetee outer, View view) {
		this.outer = outer;
		this.view = view;
	}
	private final View view;
	
	@Override
	public void run()
	{
			ViewUtils.requestFocusAndShowKeyboard(view);
	}
	
}
