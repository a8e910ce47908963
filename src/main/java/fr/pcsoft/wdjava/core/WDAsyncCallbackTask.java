/*
 * Carries one WDCallback invocation as a NotifyingTask: mode, propagation exception and parameters
 * are kept at construction and passed unchanged to callback.invoke when call() runs. The parameter
 * array is kept by reference, not copied.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.utils.NotifyingTask;

/**
 * Appel d'une procédure passé au thread principal (WDCallback.execute en mode asynchrone).
 */
final class WDAsyncCallbackTask extends NotifyingTask<WDObjet>
{
	private final WDCallback callback;
	private final int mode;
	private final FrameworkException exceptionPropagation;
	private final WDObjet[] parametres;

	WDAsyncCallbackTask(WDCallback callback, int mode, FrameworkException exceptionPropagation, WDObjet[] parametres)
	{
		this.callback = callback;
		this.mode = mode;
		this.exceptionPropagation = exceptionPropagation;
		this.parametres = parametres;
	}

	@Override
	public WDObjet call()
	{
		// The procedure's return value becomes the task's result.
		return callback.invoke(mode, exceptionPropagation, parametres);
	}
}
