/*
 * Image child of a detail window whose initialiserObjet configures it completely. After the base
 * initialisation it attaches the owner's internal window and sets identifiers, name, type and a 16
 * by 16 size at position 3,206. It then sets anchoring, image and animation parameters, label
 * style and a 4 by 4 outer frame, and finishes initialisation.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;

class RdvWindowImage extends WDChampImage {
    /**
     * TEXTS[0] is the control name, TEXTS[1] the font name passed to creerPolice_GEN and TEXTS[2]
     * the checksum, all built in the static block below.
     */
    private static final String[] TEXTS;

    static {
        int i = 0;
        String[] texts = new String[3];
        texts[i++] = xorDecode(toCharBuffer(""));
        texts[i++] = xorDecode(toCharBuffer(""));
        texts[i] = xorDecode(toCharBuffer(""));
        TEXTS = texts;
    }

    /**
     * Owner whose internal window becomes this image's window during initialisation.
     */
    final GWDFIFI_WinDevVueRDV owner;

    RdvWindowImage(GWDFIFI_WinDevVueRDV owner) {
        this.owner = owner;
    }

    @Override
    public void initialiserObjet() {
        // The base initialisation must run first and terminerInitialisation last, with every
        // property setter and activerEcoute between them.
        super.initialiserObjet();
        super.setFenetreInterne(this.owner.getWDFenetreInterneThis());
        super.setQuid(2684697483085867624L);
        super.setChecksum(TEXTS[2]);
        super.setNom(TEXTS[0]);
        super.setType(30001);
        super.setLibelle("");
        super.setMenuContextuelSysteme();
        super.setNote("");
        super.setNavigable(false);
        super.setEtatInitial(0);
        super.setPositionInitiale(3, 206);
        super.setTailleInitiale(16, 16);
        super.setValeurInitiale("");
        super.setPlan(0);
        super.setTailleMin(0, 0);
        super.setTailleMax(134217727, 134217727);
        super.setVisibleInitial(true);
        super.setAltitude(4);
        super.setAncrageInitial(1, 0, 1000, 1000, 1000, 0);
        super.setTransparence(1);
        super.setParamImage(6, 0, false, 100);
        super.setSymetrie(0);
        super.setZoneClicage(true);
        super.setPCodeMultitouch(false);
        super.setChargementEnTacheDeFond(false);
        super.setOrientationExif(false);
        super.setParamAnimation(1, 1, false, 10, true, false);
        super.setAnimationInitiale(false);
        super.setPresenceLibelle(false);
        super.setStyleLibelle(0, creerPolice_GEN(TEXTS[1], -11.0D, 0), -1, 0, 0);
        super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, 0, 0, -1, 4.0D, 4.0D));
        this.activerEcoute();
        super.terminerInitialisation();
    }

    @Override
    public void activerEcoute() {
    }

    // XOR-decodes an obfuscated string constant
    private static String xorDecode(char[] xorString) {
        // The key repeats every five positions, and positions 2 and 3 share the same key; the
        // array is changed in place and the interned String is returned.
        int len = xorString.length;
        for (int pos = 0; pos < len; ++pos) {
            char k;
            switch (pos % 5) {
                case 0:
                    k = '%';
                    break;
                case 1:
                    k = '$';
                    break;
                case 2:
                case 3:
                    k = '-';
                    break;
                default:
                    k = '>';
                    break;
            }
            xorString[pos] = (char) (xorString[pos] ^ k);
        }

        return new String(xorString).intern();
    }

    private static char[] toCharBuffer(String xorString) {
        char[] chars = xorString.toCharArray();
        // Only a one-character input is pre-XORed, with the same key as position 4 above; other
        // inputs come back unchanged.
        if (chars.length == 1) {
            chars[0] ^= '>';
        }

        return chars;
    }
}
