/*
 * Color object whose changes are written back as the text color of its tag, which then notifies
 * the tag's listener if one is set.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

class TextColorWL extends WDCouleurWL {
	final Tag2 tag;

	TextColorWL(Tag2 tag, int c) {
		super(c);
		this.tag = tag;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.dessin.WDCouleurWL#onColorChanged(int, int)
	 */
	@Override
	protected void onColorChanged(int mode, int coul) {
		tag.setTextColor(coul);
	}
}
