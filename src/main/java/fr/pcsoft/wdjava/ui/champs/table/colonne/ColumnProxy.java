/*
 * Exposes one column's cell in one table row as a property object. Background colour and height
 * are handled here, and every other property goes to the repeated-cell base. The colour is read
 * from the cell view using the column as key. Writing it marks the column's flags, stores the ARGB
 * colour and updates the table content. Height is measured from the row's on-screen view when one
 * is found, and converted to the table's display unit.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import android.view.View;
import android.widget.AbsListView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.MessageDispatcher;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.repetition.WDAbstractZRRenderer;
import fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider;
import fr.pcsoft.wdjava.ui.champs.repetition.RepeatedCellChamp;
import fr.pcsoft.wdjava.ui.champs.repetition.WDAbstractZoneRepetee;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

class ColumnProxy extends RepeatedCellChamp
{
	/**
	 * The column this proxy stands for. Its table supplies the list view, the row measurement and
	 * the display unit.
	 */
	final TableColumn tableColumn;

	@Override
	protected WDObjet readProperty(EWDPropriete _nCode)
	{
		if(_nCode==EWDPropriete.PROP_COULEURFOND)
			return new WDEntier4(getCellView().getBackgroundColor(tableColumn));
		else if(_nCode==EWDPropriete.PROP_HAUTEUR)
		{
			MessageDispatcher.postSync();
			CellColorProvider oCellColorProvider=getCellView();
			AbsListView oGridView=tableColumn.table.getListView();
			// getChildAt counts only visible children, so the row index is shifted by the first
			// visible position. For example, row 12 with first visible row 10 gives child 2. A row
			// outside the visible range gives no child.
			View oV=oGridView.getChildAt(index-oGridView.getFirstVisiblePosition());
			int nHauteur;
			// Only a repetition view carries an item to measure against. Any other child, or none,
			// measures with a null item.
			if(oV instanceof WDAbstractZRRenderer.AbstractRepetitionView)
				nHauteur=tableColumn.table.measureRowHeightForItem(oCellColorProvider,((WDAbstractZRRenderer.AbstractRepetitionView)oV).getRepetitionItem());
			else nHauteur=tableColumn.table.measureRowHeightForItem(oCellColorProvider,null);
			// Conversion de la hauteur en pixels vers l'unité d'affichage de la table
			return new WDEntier4(DisplayUtils.convertUnitDefault(nHauteur,1,tableColumn.table.getDisplayUnit()));
		}
		return super.readProperty(_nCode);
	}

	@Override
	protected void writeProperty(EWDPropriete _nCode,WDObjet _oValeur)
	{
		if(_nCode==EWDPropriete.PROP_COULEURFOND)
		{
			// Sets bit 0x400 of the column flags before the colour itself is stored.
			tableColumn.flags|=0x400;
			// The incoming value is read as an int and turned into ARGB before it is stored
			// against this column.
			getCellView().setBackgroundColor(tableColumn,ColorUtils2.toArgb(_oValeur.getInt()));
			tableColumn.table.updateContenu();
		}
		else super.writeProperty(_nCode,_oValeur);
	}

	ColumnProxy(TableColumn _colonne,WDAbstractZoneRepetee _zrContext,Champ2 _oChamp,int _nPosition)
	{
		super(_zrContext,_oChamp,_nPosition);
		tableColumn=_colonne;
	}
}
