package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

/**
 * Classe « WL » associée à la propriété « CouleurFond » de l'objet de la carte.
 * <p>
 */
class FondCouleurWL extends WDCouleurWL {
	final StyledCarteElement owner;

    @Override
    protected void onColorChanged(final int _oldColor, final int _newColor) {
        owner.setCouleurFond(this);
    }

    FondCouleurWL(final StyledCarteElement _owner, final int _color) {
        super(_color);
        owner = _owner;
    }
}
