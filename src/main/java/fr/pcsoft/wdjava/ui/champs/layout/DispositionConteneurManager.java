/*
 * ContainerManager bound to one WDChampDisposition, which getOwner reports as the owning field of
 * the elements it manages.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import fr.pcsoft.wdjava.ui.ContainerManager;
import fr.pcsoft.wdjava.ui.champs.Champ2;

class DispositionConteneurManager extends ContainerManager
{
	final WDChampDisposition disposition;

	
	DispositionConteneurManager(WDChampDisposition disposition)
	{
		this.disposition = disposition;
	}

	

	@Override
	public Champ2 getOwner() {
		return disposition;
	}
}
