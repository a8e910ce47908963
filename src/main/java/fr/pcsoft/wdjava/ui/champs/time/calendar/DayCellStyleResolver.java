package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.style.BaseCellStyle;
import fr.pcsoft.wdjava.ui.style.CellStyle;

class DayCellStyleResolver extends BaseCellStyle
{
	final DayCellStyleProvider provider;

	@Override
	public CellStyle getStyle() 
	{
		if ( provider.owner.currentDay.isSameDate( PackedDate.now() ) )
			return provider.owner.todayCellStyle;
		
		if ( provider.owner.currentDay.getMonth() != provider.owner.getModeleDonnees().getMonth() )
			return provider.owner.otherMonthCellStyle;
		
		// le jour est-il selectionné ?
		if ( provider.owner.currentDay.isBetween( provider.owner.selectionStart, provider.owner.selectionEnd ) )
			return provider.owner.selectedCellStyle ;
		
		// est-ce un jour férié ?
		if ( provider.owner.currentDay.isSpecialFlag() )
			return provider.owner.holidayCellStyle;
		
		// Un samedi ?
		if ( provider.owner.currentDay.isSaturday() )
			return provider.owner.saturdayCellStyle;
		
		// Un dimanche ?
		if ( provider.owner.currentDay.isSunday() )
			return provider.owner.sundayCellStyle;
		
		// enfin une classe de la parité ?
		return ( provider.owner.rowIndex % 2 == 0 ) ? provider.owner.parityCellStyle : provider.owner.parityAltCellStyle;
	}

	DayCellStyleResolver( DayCellStyleProvider provider )
	{
		super();
		this.provider = provider;
	}

}
