/*
 * Contact-app actions, each paired with an intent action and a request code; EDIT and CREATE share
 * 0x1005.
 */
package fr.pcsoft.wdjava.contact;

import android.content.Intent;

import fr.pcsoft.wdjava.core.application.ApplicationManager;

/**
 * Action demandée à l'application de contacts : modifier, créer ou choisir un contact ; l'action de l'intention, le
 * code de la demande et l'action du broadcast qui en rend le résultat (ApplicationManager.broadcastEvent).
 */
enum ContactAction
{
	EDIT(Intent.ACTION_EDIT, 0x1005),
	CREATE(Intent.ACTION_INSERT, 0x1005),
	SELECT(Intent.ACTION_PICK, 0x1004);

	private final String intentAction;
	private final int requestCode;

	ContactAction(String intentAction, int requestCode)
	{
		this.intentAction = intentAction;
		this.requestCode = requestCode;
	}

	final String getIntentAction()
	{
		return intentAction;
	}

	final int getRequestCode()
	{
		return requestCode;
	}

	/**
	 * The broadcast action is chosen by request code. Only SELECT (0x1004) maps to the pick
	 * action; EDIT, CREATE and any new constant with another code get the edit action.
	 */
	final String getAction()
	{
		return requestCode == 0x1004 ? ApplicationManager.CONTACT_PICK_ACTION : ApplicationManager.CONTACT_EDIT_ACTION;
	}
}
