/*
 * Holds a current integer with a minimum and a maximum fixed at construction, linked to its owning
 * DateTimeMask. setCurrent stores any value without checking it against the bounds.
 */
package fr.pcsoft.wdjava.ui.masque;

class MaskRange {

    final DateTimeMask owner;
    private int current;
    private int maxValue;
    private int minValue;

    public MaskRange(DateTimeMask m, String code, int rule, int maxUnit, int minUnit) {
        owner = m;
        current = 0;
        maxValue = 15;
        minValue = 0;
        maxValue = maxUnit;
        minValue = minUnit;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getCurrent() {
        return current;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setCurrent(int v) {
        current = v;
    }
}
