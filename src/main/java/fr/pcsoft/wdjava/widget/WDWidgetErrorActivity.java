package fr.pcsoft.wdjava.widget;

import fr.pcsoft.wdjava.core.erreur.report.WDErrorReportActivity;

/**
 * Rapport de l'erreur d'un widget, ouvert d'un appui sur le message d'erreur du widget (WDWidgetProvider).
 */
public class WDWidgetErrorActivity extends WDErrorReportActivity
{
}
