/*
 * Holds one calendar month as a 6×7 grid of PackedDate cells, starting on the configured first
 * weekday before the 1st. nextMonth and previousMonth go through setMonthYear, which refills the
 * grid and tells the listener only when the month or year really changes. Months run from 1 to 12,
 * and year and month start at -1, so cells stay null until the first change.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;

import java.util.GregorianCalendar;

class MonthGrid{
		protected int year;
		protected int month;
		protected PackedDate[][] dates;

        private MonthChangeListener listener;
		
		/**
		 * After this call dates is null, so getDate, fillGrid, copyFrom and isDateInRange must not
		 * be used on this grid again.
		 */
		public final void clearGrid() {
			if (dates != null) {
				int len = dates.length;
				for (int i = 0; i < len; i++) {
					PackedDate[] row = dates[i];
					for (int j = 0; j < row.length; j++)
                        dates[i][j] = null;
				}
				dates = null;
			}
		}

        /**
         * weekStart must use the same weekday numbering that DateTimeUtils.getPreviousDayOfWeek
         * returns.
         */
        public final void fillGrid(int weekStart)
        {
            // On place la première date de la colonne correcte
            GregorianCalendar cal = WDConversions.getCalendar();
            cal.set(year, DateTimeUtils.decrement(month), 1 );
			
            // on recule jusqu'au premier jour de la semaine précédant le 1er du mois
            final int dayOfWeek = DateTimeUtils.getPreviousDayOfWeek(cal.get(java.util.Calendar.DAY_OF_WEEK));

            // The shift is always backwards by 1 to 7 days, so the 1st lands in row 0, or at row 1
            // column 0 when it already falls on weekStart. Example: dayOfWeek 1, weekStart 2 gives
            // difference 1 and offset -6; dayOfWeek 3, weekStart 1 gives offset -2.
            if (dayOfWeek != weekStart) {
                final int difference = weekStart - dayOfWeek;
                int offset;
                if (dayOfWeek < weekStart) {
                    offset = (difference - 7);
                } else {
                    offset = difference;
                }

                cal.add(java.util.Calendar.DAY_OF_YEAR, offset);
            } else {
                cal.add(java.util.Calendar.DAY_OF_YEAR, -7);
            }

            // On va avancer d'un jour à chaque fois
            for (int i = 0; 6 > i; ++i) {
            	for (int j = 0; 7 > j; ++j) {
            		dates[i][j] = new PackedDate(cal);
                    cal.add(java.util.Calendar.DAY_OF_YEAR, 1); // ajoute 1 jour
            	}
            }
        }
			
		/**
		 * Copies year, month and cell references, so both grids share the same PackedDate objects
		 * until one is refilled. Nothing is notified and the listener is not copied. Both grids
		 * must be 6×7, since the loops index source with this grid's sizes. It returns this so the
		 * caller can step the copy at once.
		 */
		public final MonthGrid copyFrom(MonthGrid source) {
			year = source.year;
			month = source.month;
			int len = dates.length;
			for(int i = 0; i < len; i++){
				int len2 = dates[i].length;
				for(int j = 0; j < len2; j++){
					dates[i][j] = source.dates[i][j];
				}
			}
			return this;
		}

		final PackedDate getDate( int row, int col ) {
			// Out-of-range indices give null instead of an exception; cells not yet filled are
			// also null.
			if ( ( row >= 0 ) && ( row < dates.length) && (col >= 0) && (col < dates[row].length ) )
				return dates[row][col];
			return null;
		}

		protected void setMonthYear( int newMonth, int newYear, int firstDayOfWeek )
		{			
			// Setting the current month again does nothing: no refill and no listener call.
			if ( (newMonth != month) || (year != newYear) ){
				month = newMonth;
				year = newYear;
				fillGrid( firstDayOfWeek );

                // The listener runs after fillGrid, so it already sees the new month's cells.
                if (listener != null)
                    listener.onChangementMois();
			}
		}
		
		final int getYear() {
			return year;
		}

		protected void nextMonth( int firstDayOfWeek )
		{
			int newMonth = month;
			int newYear = year;

            // Month 12 of year Y becomes month 1 of Y+1; month 12 of 9999 stays put, with no
            // refill or event.
            if (newMonth == 12) {
                if (newYear >= 9999) {
					return;
				}
                ++newYear;
                newMonth = 1;
            } else {
            	++newMonth;
            }
			setMonthYear(newMonth, newYear, firstDayOfWeek);
		}
		public boolean isDateInRange( PackedDate date ) {
			// Both bounds are inclusive and span the whole 42-day grid, including days of the
			// neighbouring months; before the first fill these corners are null and the result is
			// false.
			final PackedDate tl = dates[0][0];
			final PackedDate br = dates[5][6];
			if ( ( tl != null ) && ( !tl.isAfter( date ) ) ) {
				if ( ( br != null ) && ( !date.isAfter( br ) ) ) {
					return true;
				}
			}
			return false;
		}
		MonthGrid(MonthChangeListener onChangeListener) {
			// The -1 values make the first setMonthYear with any real month count as a change, so
			// it fills the grid.
			year = -1;
			month = -1;
			dates = new PackedDate[6][7];
            listener = null;
            listener = onChangeListener;
		}

        protected void previousMonth( int firstDayOfWeek )
        {
            int newMonth = month;
            int newYear = year;
			
            // Month 1 of year Y becomes month 12 of Y-1; month 1 of year 1 or lower is the floor
            // and nothing changes.
            if (newMonth == 1){
                if (newYear <= 1){
					return;
				}
                --newYear;
                newMonth = 12;
            }
            else {
            	--newMonth;
            }
			setMonthYear(newMonth, newYear, firstDayOfWeek);
		}

        final int getMonth()
        {
			return month;
		}

        /**
         * Passing null stops month-change calls; CalendarPanelSwitcher uses this to keep only the
         * current page's model reporting.
         */
        public final void setListener(MonthChangeListener listener)
        {
            this.listener = listener;
        }

	}
