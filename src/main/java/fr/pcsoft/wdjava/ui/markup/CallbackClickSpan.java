/*
 * Clickable text span that, when clicked, posts a ClickDispatcher to the UI handler so the stored
 * callback runs later with the stored argument; underline styling is applied only on request.
 */
package fr.pcsoft.wdjava.ui.markup;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.thread.ThreadUtils;

final class CallbackClickSpan extends ClickableSpan
{
	final WDCallback	callback;

	final String		argument;

	private boolean		underlined;

	public CallbackClickSpan(WDCallback _callback,String _argument,boolean _underlined)
	{
		super();
		callback = _callback;
		argument = _argument;
		this.underlined = _underlined;
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		// When not underlined the paint is left unchanged, so the text keeps its surrounding look
		// instead of the default link styling.
		if(underlined)
		{
			super.updateDrawState(ds);
		}
	}

	@Override	
	public void onClick(View widget)
	{
			ThreadUtils.getUIHandler().post(new ClickDispatcher(this));
	}
}
