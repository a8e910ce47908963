package fr.pcsoft.wdjava.widget.ui;

import android.widget.RemoteViews;

import fr.pcsoft.wdjava.ui.champs.Champ;

public interface IWDChampWidget extends Champ
{
	/**
	 * La méthode pour récupérer l'identifiant de la vue correspondant au composant
	 * 
	 * @return le id du composant Widget
	 */
	int getViewId();
	
	/**
	 * La méthode pour récupérer la classe du provider Widget associé à la fenêtre
	 * 
	 * @return la classe du provider correspondant à la fenêtre <code>WDFenetreWidget</code>
	 * 
	 * @see WDFenetreWidget
	 */
	Class getClasseWidgetProvider();

	/**
	 * La méthode pour récupérer l'instance {@link RemoteViews} associé à la fenêtre
	 * 
	 * @return l'objet {@link RemoteViews} correspondant à la composition de la vue du Widget
	 * 
	 * @see RemoteViews
	 */
	RemoteViews getRemoteViews();
}
