/*
 * Adapts the IWDSablierJNI contract onto the toast returned by ToastManager.getToast(), forwarding
 * each argument and result unchanged, so every show, hide, update and destroy state lives in that
 * toast and none in this class.
 */
package fr.pcsoft.wdjava.database.hf.jni;

import fr.pcsoft.wdjava.core.utils.ToastManager;
import fr.pcsoft.wdjava.jni.IWDSablierJNI;

public class WDSablierJNI implements IWDSablierJNI
{

	@Override
	public void show(String sMessageA)
	{
		// No reference is cached; each method goes through getToast() again on every call.
		ToastManager.getToast().show(sMessageA);
	}

	@Override
	public final void show(String sMessageA, int options)
	{
		ToastManager.getToast().show(sMessageA,options);
	}

	@Override
	public void destroy()
	{
		ToastManager.getToast().destroy();
	}

	@Override
	public boolean isDestroyed()
	{
		return ToastManager.getToast().isDestroyed();
	}

	@Override
	public boolean isShown()
	{
		return ToastManager.getToast().isShown();
	}

	@Override
	public final void hide()
	{
		ToastManager.getToast().hide();
	}

	@Override
	public final void updateMessage(String sMessageA)
	{
		ToastManager.getToast().updateMessage(sMessageA);
	}

	@Override
	public final void updateUI()
	{
		ToastManager.getToast().updateUI();
	}

	@Override
	public int getOptions()
	{
		return ToastManager.getToast().getOptions();
	}

}
