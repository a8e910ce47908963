/*
 * Visits the fields of a zone and writes a verdict into keepAlive[0], a one-element array owned by
 * the caller, who reads it after the visit. Containers pass through and leave the verdict
 * unchanged.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.bouton.ChampBouton;

class ChampFilter implements ChampListener {
	final WDZoneRepeteeAvecFI zone;
	final boolean[] keepAlive;

	@Override // fr.pcsoft.wdjava.ui.champs.ChampListener
	public boolean visitElement(UIComponent component) {
		return true;
	}

	@Override // fr.pcsoft.wdjava.ui.champs.ChampListener
	public boolean visitChamp(Champ champ) {
		if ((champ instanceof ChampContainer)) {
			return true;
		}
		int typeChamp = ((Champ2) champ).getTypeChamp();
		// For these type codes the verdict becomes false and the visitor returns true; any other
		// code except 4 sets it true and returns false, and each visit overwrites the previous
		// verdict.
		if ((typeChamp == 3) || (typeChamp == 8) || (typeChamp == 10) || (typeChamp == 20) || (typeChamp == 26) || (typeChamp == 113)) {
			this.keepAlive[0] = Boolean.FALSE;
			return true;
		}
		if (typeChamp == 4) {
			// Type 4 is cast to ChampBouton: an on/off button is handled like an unlisted type,
			// and any other button like the listed codes.
			if (((ChampBouton) champ).isOnOff()) {
				this.keepAlive[0] = Boolean.TRUE;
				return false;
			}
			this.keepAlive[0] = Boolean.FALSE;
			return true;
		}
		this.keepAlive[0] = Boolean.TRUE;
		return false;
	}

	ChampFilter(WDZoneRepeteeAvecFI zone, boolean[] keepAlive) {
		this.zone = zone;
		this.keepAlive = keepAlive;
	}
}
