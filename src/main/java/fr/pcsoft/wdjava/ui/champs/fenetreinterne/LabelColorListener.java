/*
 * Visitor that makes each visited field update its label text colour, while letting any other
 * visited element pass unchanged.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.Champ;

class LabelColorListener implements ChampListener {

	final DescriptorRequest request;

	LabelColorListener(final DescriptorRequest descriptorRequest) {
		this.request = descriptorRequest;
	}

	@Override
	public boolean visitChamp(final Champ champ) {
		champ.updateLabelTextColor();
		// Returning true lets the traversal go on to the remaining components.
		return true;
	}

	@Override
	public boolean visitElement(final UIComponent uiComponent) {
		return true;
	}
}
