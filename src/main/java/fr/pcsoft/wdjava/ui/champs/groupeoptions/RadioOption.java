/*
 * A radio button view that sends its touch, key, draw and check calls to its WDBoutonRadio option.
 * The option calls back through the ComponentEventHandler methods, which run RadioButton's own
 * behaviour.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;

/**
 * Vue d'un bouton radio : ses événements passent par son option.
 */
final class RadioOption extends RadioButton implements ComponentEventHandler
{
	final WDBoutonRadio option;

	RadioOption(WDBoutonRadio option, Context contexte)
	{
		super(contexte);
		this.option = option;
		// Removes the default background.
		setBackgroundDrawable(null);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Falls back to normal dispatch when no option is set.
		return option == null ? super.dispatchTouchEvent(event) : option.dispatchTouchEventEx(this, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return option == null ? super.dispatchKeyEvent(event) : option.dispatchKeyEventEx(this, event);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Drawing goes through the option, which calls drawOverlay to run the normal RadioButton
		// drawing.
		option.onDrawEx(this, canvas);
	}

	@Override
	public void setChecked(boolean coche)
	{
		// RadioButton's constructor can call setChecked before option is assigned, so option is
		// null at that point.
		if (option == null) {
			// appelé par le constructeur de la vue
			super.setChecked(coche);
			return;
		}
		option.setCheckedEx(this, coche);
	}

	@Override
	public void drawOverlay(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	public void setInteractive(boolean coche)
	{
		// Only this path changes the real checked state once an option is set.
		super.setChecked(coche);
	}

	@Override
	public boolean handleTouch(MotionEvent event)
	{
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean handleKey(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}
}
