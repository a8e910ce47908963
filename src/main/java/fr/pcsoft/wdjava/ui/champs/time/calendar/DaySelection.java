/*
 * Holds the set of selected days for a calendar field together with a selection mode. Days are
 * kept in a LinkedHashSet, so duplicates collapse and insertion order is preserved; getFirstDay
 * returns the earliest day still present. addDay decides whether a new day replaces or extends the
 * selection, selectRange rebuilds it day by day, and removeInvalidDays prunes days the field
 * rejects. After release the instance must not be used again, because the set is dropped.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashSet;

class DaySelection {
	final WDCalendrierBase champ;

	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTIPLE = 2;
	public static final int MODE_NONE = 0;

	private int selectionMode;
	/**
	 * Insertion-ordered set of PackedDate; equality and hashing of PackedDate decide what counts
	 * as a duplicate.
	 */
	private LinkedHashSet days;

	public void removeInvalidDays() {
		// Remove any invalid days
		for (Iterator it = days.iterator(); it.hasNext();) {
			PackedDate jour = (PackedDate) it.next();
			// Kept only when verifBorneJour returns the very same instance; any other result, even
			// an equal date, drops the day.
			if (jour != champ.verifBorneJour(jour)) {
				it.remove();
			}
		}
	}

	public void addDay(PackedDate day, boolean multi) {
		// Replace the selection unless adding in a selection mode other than none
		if (selectionMode == MODE_NONE || !multi) {
			// Remove all days if not multiselecting... Only selected days will
			// remain.
			days.clear();
		}
		days.add(day);
	}

	public PackedDate getDay(int indexDuJour, boolean bSort) {
		int nbJour = getCount();
		// Index is 1-based; 0, negatives or anything above the count return null.
		if (indexDuJour > 0 && indexDuJour <= nbJour) {
			// Retrieve selected day by index...
			if (nbJour == 1) {
				// Only selected dateTime
				return getFirstDay();
			} else {
				// Array helps to optimize access and sort list
				PackedDate[] jourSelects = new PackedDate[nbJour];
				jourSelects = (PackedDate[]) days.toArray(jourSelects);
				if (bSort) {
					// Only the temporary array is sorted, using PackedDate's natural order; the
					// set keeps its insertion order.
					Arrays.sort(jourSelects);
				}
				return jourSelects[indexDuJour - 1];
			}
		}
		return null;
	}

	public void selectRange(PackedDate startDate, PackedDate endDate) {
		// Rebuilds from scratch, adding the start date and then one date per step until the end
		// date is reached, each with multi true; in MODE_NONE every add clears the set, so only
		// the last date stays.
		days.clear();

		// Let's select the interval !
		int step = 1;
		boolean bAscending = endDate.isAfter(startDate);
		if (bAscending) {
			step = -1;
		}
		GregorianCalendar calendar = WDConversions.getCalendar();
		addDay(startDate, true);
		while (!startDate.isSameDate(endDate)) {
			// Create the next date...
			calendar.set(startDate.getYear(), DateTimeUtils.decrement(startDate.getMonth()), startDate.getDay());
			calendar.add(Calendar.DAY_OF_YEAR, step);
			startDate = new PackedDate(calendar);
			addDay(startDate, true);
		}
	}

	public int getCount() {
		return days.size();
	}

	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}

	public PackedDate getFirstDay() {
		if (days.size() > 0) {
			// The first element of the LinkedHashSet, that is the earliest added day still
			// selected.
			return (PackedDate) days.iterator().next();
		}
		return null;
	}

	public int getSelectionMode() {
		return selectionMode;
	}

	public void clearDays() {
		// Remove all days
		days.clear();
	}

	public boolean removeDay(PackedDate day) {
		return days.remove(day);
	}

	public boolean containsDay(PackedDate day) {
		return days.contains(day);
	}

	public void release() {
		if (days != null) {
			// The set reference is dropped after clearing; any later call on this object would
			// fail on the null set.
			days.clear();
			days = null;
		}
	}

	DaySelection(WDCalendrierBase champ) {
		this.champ = champ;

		days = new LinkedHashSet();
		// New selections start in single mode with no days.
		selectionMode = MODE_SINGLE;
	}
}
