package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

/**
 * Classe « WL » associée à la propriété « CouleurTrait » de l'objet de la carte.
 * <p>
 */
class TraitCouleurWL extends WDCouleurWL {

	final StyledCarteElement owner;

  @Override
  protected void onColorChanged(final int _oldColor,final int _newColor) {
    owner.setCouleurTrait(this);
  }

  TraitCouleurWL(final StyledCarteElement _owner, final int _color) {
    super(_color);
    owner = _owner;
  }
}
