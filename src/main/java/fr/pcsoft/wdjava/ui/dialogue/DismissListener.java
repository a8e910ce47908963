/*
 * Runs when a message box closes. It asks the manager to close the blank activity for the dialog's
 * context and, for blocking dialogs only, posts a message with the stored id to the
 * MessageDispatcher handler.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;

import fr.pcsoft.wdjava.core.utils.MessageDispatcher;

class DismissListener implements DialogInterface.OnDismissListener
{
	final WDMsgBoxManagerImpl manager;
	final Dialog dlgbox;
	final boolean bBloquant;
	final int[] idMessage;
	DismissListener(WDMsgBoxManagerImpl manager, Dialog dlgbox, boolean bBloquant, int[] idMessage)
	{
		this.manager = manager;
		this.dlgbox = dlgbox;
		this.bBloquant = bBloquant;
		this.idMessage = idMessage;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		manager.closeBlankActivity(dlgbox.getContext());
		if(bBloquant)
		{
			// The id is read from the one-element array at dismiss time, so the value used is
			// whatever that slot holds now; an empty array would throw here.
			Message msg=Message.obtain(MessageDispatcher.getHandler(),idMessage[0]);
			msg.sendToTarget();
		}
	}
}
