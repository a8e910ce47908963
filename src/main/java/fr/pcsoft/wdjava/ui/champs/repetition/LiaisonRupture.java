/*
 * Abstract link between a start break and an end break; subclasses use matchStart and matchEnd to
 * decide whether a row object at a given index matches either end. After clear, both getters
 * return null.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

public abstract class LiaisonRupture {
    private WDRuptureZR ruptureStart;
    private WDRuptureZR ruptureEnd;

    public abstract boolean matchStart(CellColorProvider cellColorProvider, int index, boolean flag);

    public abstract boolean matchEnd(CellColorProvider cellColorProvider, int index, boolean flag);

    public void clear() {
        this.ruptureStart = null;
        this.ruptureEnd = null;
    }

    private LiaisonRupture(WDRuptureZR ruptureStart, WDRuptureZR ruptureEnd) {
        this.ruptureStart = null;
        this.ruptureEnd = null;
        this.ruptureStart = ruptureStart;
        this.ruptureEnd = ruptureEnd;
    }

    public final WDRuptureZR getRuptureEnd() {
        return this.ruptureEnd;
    }

    public final WDRuptureZR getRuptureStart() {
        return this.ruptureStart;
    }

    LiaisonRupture(WDRuptureZR ruptureStart, WDRuptureZR ruptureEnd, PropertyOrdinalMap propertyOrdinalMap) {
        // The PropertyOrdinalMap argument is ignored; only the two breaks are stored.
        this(ruptureStart, ruptureEnd);
    }
}
