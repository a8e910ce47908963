/*
 * Picks the style for the day cell being drawn from the owner's currentDay, displayed month,
 * rangeStart/rangeEnd and rowIndex, so the owner must set these before each getStyle call. The
 * first matching test wins, in a fixed priority: today, outside the displayed month, selected,
 * special flag, Saturday, Sunday, then row parity.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.style.BaseCellStyle;
import fr.pcsoft.wdjava.ui.style.CellStyle;

class DayCellStyleResolver extends BaseCellStyle
{
	final WDCalendrierBase owner;

	@Override
	public CellStyle getStyle() 
	{
		// Today wins even inside the selection or on a weekend, because this test runs first.
		if ( owner.currentDay.isSameDate( PackedDate.now() ) )
			return owner.todayCellStyle;
		
		if ( owner.currentDay.getMonth() != owner.getModeleDonnees().getMonth() )
			return owner.otherMonthStyle;
		
		// le jour est-il selectionné ?
		if ( owner.currentDay.isInRange( owner.rangeStart, owner.rangeEnd ) )
			return owner.selectedStyle ;
		
		// est-ce un jour férié ?
		if ( owner.currentDay.isSpecialFlag() )
			return owner.specialStyle;
		
		// Un samedi ?
		if ( owner.currentDay.isSaturday() )
			return owner.saturdayStyle;
		
		// Un dimanche ?
		if ( owner.currentDay.isSunday() )
			return owner.sundayStyle;
		
		// enfin une classe de la parité ?
		return ( owner.rowIndex % 2 == 0 ) ? owner.evenStyle : owner.oddStyle;
	}

	DayCellStyleResolver( WDCalendrierBase owner )
	{
		super();
		this.owner = owner;
	}

}
