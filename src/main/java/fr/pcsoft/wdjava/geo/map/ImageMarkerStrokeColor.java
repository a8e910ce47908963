/*
 * Color value that, on every change, passes itself and its owning WDMarqueurImage to
 * WDMarqueurImage.notifyStrokeColorChanged.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

class ImageMarkerStrokeColor extends WDCouleurWL {
	final WDMarqueurImage owner;

	ImageMarkerStrokeColor(final WDMarqueurImage _owner,int _nCouleur) {
		super(_nCouleur);
		owner = _owner;
	}

	@Override
	protected void onColorChanged(int _nCouleurPrec, int _nCouleur) {
		WDMarqueurImage.notifyStrokeColorChanged( owner, this );
	}
}
