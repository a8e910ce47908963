/*
 * Runs a predefined action chosen by numeric code and returns whether the code was handled.
 */
package fr.pcsoft.wdjava.action;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.net.WebUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public class ActionDispatcher extends WDActionPredefinie {

	public static boolean execute(int actionID, WDObjet[] parametres) {
		boolean OK = true;
		switch (actionID) {
		case ActionCodes.ACTION_21:
			// The parameter array is checked against a count of one, then the first parameter is
			// turned into text and opened as a URL.
			checkParameterCount(1, parametres);
			WebUtils.openUrl(parametres[0].toString());
			break;
			
		case ActionCodes.ACTION_29:
			DisplayUtils.rotateScreen(ActivityHelper.getCurrentActivity());
			break;
			
			
		// Unknown codes run nothing and return false, leaving the caller to decide what to do.
		default:
			OK = false;
			break;

		}
		return OK;
	}

}
