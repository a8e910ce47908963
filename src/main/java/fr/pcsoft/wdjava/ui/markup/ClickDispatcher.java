/*
 * Runs a span's callback, passing the span's argument as a WDChaine in the first slot when the
 * callback takes parameters.
 */
package fr.pcsoft.wdjava.ui.markup;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

class ClickDispatcher implements Runnable
{
	final CallbackClickSpan	span;

	@Override
	public void run()
	{
		if(span.callback!=null)
		{
			// Any extra slots stay null, and a callback with zero parameters gets an empty array.
			WDObjet[] _param=new WDObjet[span.callback.getParamCount()];
			if(_param.length>0)
			{
				_param[0] = new WDChaine(span.argument);
			}
			span.callback.execute(_param);
		}	
	}
	
	ClickDispatcher(CallbackClickSpan _span)
	{
		span = _span;
	}

}
