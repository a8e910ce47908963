/*
 * Internal-window field that is hosted by a repeated zone and configured entirely in code.
 * initialiserObjet runs the base initialisation, attaches the field to the zone's parent window,
 * and sets its name, type, position, size limits, visibility, tab order and anchoring before
 * calling terminerInitialisation. The starting size comes from the zone's width and height and is
 * replaced by the inner window's initial size when one is installed. Each instance can also hold
 * the row object it currently shows through get/setZoneValue.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDChampFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

final class InternalWindowField extends WDChampFenetreInterne {
    private static final String defaultName = decryptChars(toPaddedChars(""));
    final WDZoneRepeteeAvecFI zone;
    private CellColorProvider zoneValue = null;

    @Override
    public void initialiserObjet() {
        super.initialiserObjet();
        super.setFenetre(this.zone.getFenetreMere());
        super.setNom(defaultName);
        super.setType(31);
        super.setPositionInitiale(0, 0);
        // The zone's stored width and height go through DisplayUtils.toDipFromDefault before being
        // used as the initial size.
        super.setTailleInitiale((int) DisplayUtils.toDipFromDefault(this.zone.width, 1), (int) DisplayUtils.toDipFromDefault(this.zone.height, 1));
        super.setValeurInitiale("");
        super.setPlan(0);
        super.setTailleMin(0, 0);
        super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
        super.setVisibleInitial(true);
        super.setNumTab(1);
        super.setAltitude(1);
        super.setAncrageInitial(10, 1000, 1000, 1000, 1000, 1);
        super.terminerInitialisation();
    }

    @Override // fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDChampFenetreInterne
    protected void installerFenetreInterne(WDFenetreInterne fenetreInterne) {
        // The field takes the inner window's initial width and height before the base class
        // installs the window, so the window is placed into a field of matching size.
        setTailleChamp(fenetreInterne._getLargeurInitiale(), fenetreInterne._getHauteurInitiale(), 0);
        super.installerFenetreInterne(fenetreInterne);
    }

    @Override
    public int getSupportType() {
        return 3;
    }

    private InternalWindowField(WDZoneRepeteeAvecFI zone) {
        this.zone = zone;
    }

    // Package-level entry point to the private constructor
    InternalWindowField(WDZoneRepeteeAvecFI zone, ChampFilter champFilter) {
        // The ChampFilter argument is not used; this constructor only forwards the zone to the
        // private one.
        this(zone);
    }

    @Override
    protected Champ2 newInstance() {
        // A copy shares this field's zone but starts with a null zoneValue.
        return new InternalWindowField(this.zone);
    }

    public final CellColorProvider getZoneValue() {
        return this.zoneValue;
    }

    public final void setZoneValue(CellColorProvider zoneValue) {
        this.zoneValue = zoneValue;
    }

    private static String decryptChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key = i % 5;
            // Each char is XORed with one of five constants chosen by its position modulo 5, and
            // the result is interned.
            chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 96 : 40 : 126 : 65 : 120));
        }
        return new String(chars).intern();
    }

    private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x60;
        }
        return chars;
    }
}
