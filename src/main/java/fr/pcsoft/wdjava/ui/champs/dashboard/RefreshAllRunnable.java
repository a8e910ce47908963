/*
 * Fires the refresh of every widget in the field's list, in list order, through the main layout's
 * refreshWidget.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

class RefreshAllRunnable implements Runnable {
	
	final WDChampTDB champ;

	RefreshAllRunnable(WDChampTDB champ) {
		super();
		this.champ = champ;
	}

	@Override
	public void run() {
		// Hidden widgets are skipped by refreshWidget, which checks the view's visibility.
		int size = champ.m_widgetList.getCount();
		for(int i=0; i < size; ++i) {
			champ.m_layoutPrincipal.refreshWidget(champ.m_widgetList.getWidget(i));
		}
	}

}
