/*
 * Contract a table column offers its table. It covers the owning table and the column's field,
 * visibility, editability and toggle-on-click, cell editing by row position, per-row proxy
 * objects, and cloning of the column and its field.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.UiElement;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.table.CellProvider;

public interface TableColumn2 extends UiElement
{

	CellProvider getTable();

	boolean isVisible();

	boolean isToggleValueOnClick();

	Champ2 getChamp();

	void initColumnForClone(Champ2 _oChampCible);

	TableColumn2 cloneColumn(String _sNomChamp);

	boolean isEditable();

	boolean editCell(int _nPosition);

	WDObjet getProxy(int _nPosition);

	Champ2 createChampForColumn();
}
