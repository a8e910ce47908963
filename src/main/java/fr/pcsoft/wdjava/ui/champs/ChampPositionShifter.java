package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.BitUtils;
import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Adjusts positions of neighboring components after a size change.
 * <p> For each control sharing a plan with the modified component, this visitor
 * shifts it down by the height delta and/or right by the width delta, as long as
 * the component lies at an equal or greater offset and hasn't been flagged to
 * ignore that axis. </p>
 */
class ChampPositionShifter implements ChampListener {
  final Champ2 champ;
  final int heightDiff;
  final int localY;
  final int height;
  final int widthDiff;
  final int localX;
  final int width;

  ChampPositionShifter(Champ2 champ, int heightDiff, int localY, int height, int widthDiff, int localX, int width) {
    this.champ = champ;
    this.heightDiff = heightDiff;
    this.localY = localY;
    this.height = height;
    this.widthDiff = widthDiff;
    this.localX = localX;
    this.width = width;
  }

  @Override
  public boolean visitElement(UIComponent element) {
    return true;
  }

  @Override
  public boolean visitChamp(Champ champ) {
    Champ2 other = (Champ2) champ;
    if (other == this.champ) {
    } else if (!this.champ.checkCommonPlans(other)) {
    } else {
      if (this.heightDiff != 0 && other._getLocalY() >= (this.localY + this.height) && !BitUtils.isBitSet(other.anchorFlags, 0)) {
        other.setPositionChamp(other._getX(), other._getY() + this.heightDiff, 0);
      }

      if (this.widthDiff != 0 && other._getLocalX() >= (this.localX + this.width) && !BitUtils.isBitSet(other.anchorFlags, 2)) {
        other.setPositionChamp(other._getX() + this.widthDiff, other._getY(), 0);
      }
    }
    return true;
  }

}
