/*
 * Carries a tapped day from DayGridView to the calendar's onSelectJour, passing two false flags
 * and the calendar's multiselection setting as read when run.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.PackedDate;

class DaySelectRunnable implements Runnable {

    final DayGridView dayGrid;
    final PackedDate day;

    @Override
    public void run() {
        dayGrid.calendrier.onSelectJour(day, false,
                false, dayGrid.calendrier.isMultiselection());
    }

    DaySelectRunnable(DayGridView dayGrid, PackedDate day) {
        this.dayGrid = dayGrid;
        this.day = day;
    }
}
