/*
 * Color value that, on every change, passes itself and its owning WDMarqueurImage to
 * WDMarqueurImage.notifyFillColorChanged.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

class ImageMarkerFillColor extends WDCouleurWL {
	final WDMarqueurImage owner;

	ImageMarkerFillColor(final WDMarqueurImage _owner,int _nCouleur) {
		super(_nCouleur);
		owner = _owner;
	}

	@Override
	protected void onColorChanged(int _nCouleurPrec, int _nCouleur) {
		WDMarqueurImage.notifyFillColorChanged( owner, this );
	}
}
