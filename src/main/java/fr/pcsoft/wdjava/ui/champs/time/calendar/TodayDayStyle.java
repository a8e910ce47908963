/*
 * Cell style that delegates to another style of the calendar field according to the day being
 * drawn. A per-day entry in customStyles overrides everything, then today's date, then a day
 * outside the displayed month, then the range rangeStart..rangeEnd, the special flag, Saturday and
 * Sunday. If there is no current day or nothing matches, the even or odd style is chosen by
 * rowIndex parity.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.BaseCellStyle;
import fr.pcsoft.wdjava.ui.style.CellStyle;

class TodayDayStyle extends BaseCellStyle {

    final WDCalendrierBase champ;

    @Override
    public CellStyle getStyle() {
        if (champ.currentDay != null) {
            // customStyles is looked up with the current PackedDate as key, so PackedDate equality
            // decides which days match.
            if (champ.customStyles != null) {
                CellStyle ds = (CellStyle) champ.customStyles.get(champ.currentDay);
                if (ds != null) {
                    return ds;
                }
            }

            // Today is tested before the month check, so today keeps its style even when shown as
            // a neighbouring-month cell.
            if (champ.currentDay.isSameDate(PackedDate.now())) {
                return champ.todayCellStyle;
            } else if (champ.currentDay.getMonth() != champ.getModeleDonnees().getMonth()) {
                return champ.otherMonthStyle;
            }

            if (champ.currentDay.isInRange(champ.rangeStart, champ.rangeEnd)) {
                return champ.selectedStyle;
            }
            if (champ.currentDay.isSpecialFlag()) {
                return champ.specialStyle;
            } else if (champ.currentDay.isSaturday()) {
                return champ.saturdayStyle;
            } else if (champ.currentDay.isSunday()) {
                return champ.sundayStyle;
            }
        }
        if ((champ.rowIndex % 2) == 0) {
            return champ.evenStyle;
        } else {
            return champ.oddStyle;
        }
    }

    TodayDayStyle(WDCalendrierBase champ, Cadre contour, FontSpec font, WDColor fg, WDColor bg) {
        super(contour, font, fg, bg);
        this.champ = champ;
    }
}
