package fr.pcsoft.wdjava.widget;

import android.util.Log;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.report.JsonErrorReport;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.dialogue.ConsoleDialogueManager;
import fr.pcsoft.wdjava.widget.ui.WDFenetreWidget;

public class WDWidgetErrorReporter extends ConsoleDialogueManager
{
	@Override
	public void showErrorReport(JsonErrorReport _report)
	{
		// ne pas afficher le rapport d'erreur si on n'a pas la fenetre de widget actuellement ouverte...
		Log.e("",_report.buildMessage());
		WDFenetreStatus fenetre = WDAppelContexte.getContexte().getCurrentWindow();
		if (fenetre!=null && fenetre instanceof WDFenetreWidget)
		{
			// on affiche l'erreur à la main...
			((WDFenetreWidget)fenetre).afficherErreur(_report);
		}
	}
}
