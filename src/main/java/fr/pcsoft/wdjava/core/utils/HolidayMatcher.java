/*
 * Date checker that matches when a PackedDate falls on one fixed row of the holiday table held by
 * HolidayRegistry. matches fills the registry cache for the date's year, then compares the month
 * and day with that row.
 */
package fr.pcsoft.wdjava.core.utils;

final class HolidayMatcher extends CodeChecker {

	/**
	 * Row index into HolidayRegistry.cachedDates; each row holds the month at index 0 and the day
	 * at index 1.
	 */
	final int nFinalJourFerie;

	HolidayMatcher(String code, int nFinalJourFerie) {
	  super(code);
		this.nFinalJourFerie=nFinalJourFerie;
	}

	@Override
  public boolean matches(PackedDate pPD) {
    int vYear = pPD.getYear();
    
  	HolidayRegistry.populateCache(vYear);
    
    // If the cache is still null after populating, no date matches.
    if(HolidayRegistry.cachedDates==null)
    	return false;
    
    int vMonth = pPD.getMonth();
    int vDay = pPD.getDay();
    
    return (vMonth==HolidayRegistry.cachedDates[nFinalJourFerie][0] && vDay==HolidayRegistry.cachedDates[nFinalJourFerie][1]);
	}

}
