/*
 * Combo whose data source is read through a PollingLazyAdapter, created in createBindingManager.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import fr.pcsoft.wdjava.ui.lazyload.PollingLazyAdapter;

public class WDComboFichierEnMemoire
	extends WDCombo
{
	@Override
	protected void createBindingManager()
	{
		bindingManager = new PollingLazyAdapter(this);
	}
}
