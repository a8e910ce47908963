/*
 * Declares how a table reads the value object at a given row and column, plus its rendering mode.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.ChampBase2;
import fr.pcsoft.wdjava.ui.champs.RenderingMode;

public interface CellProvider extends ChampBase2 {

  WDObjet getCellAt(int row, int col);

  RenderingMode getRenderingMode();
}
