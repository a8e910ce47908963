/*
 * Defines an image field that starts hidden at 16×16 inside an express appointment window. The
 * constructor only stores the owning window, and initialiserObjet, run afterwards, links the field
 * to that window's internal window, sets its name, position, size, anchoring, frame and display
 * options on the base class, and ends with terminerInitialisation. Its checksum, name, font name
 * and initial value come from a static string table built once, when the class loads, by the two
 * char routines.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;

class ExpressImageField extends WDChampImage {
    final GWDFIFI_WinDevVueRDV_EXPRESS express;
    /**
     * Index 0 is used as the checksum, 1 as the name, 2 as the label font name and 3 as the
     * initial value.
     */
    private static final String[] t = new String[] { decodeChars(toDecodingChars("")), decodeChars(toDecodingChars("")), decodeChars(toDecodingChars("")), decodeChars(toDecodingChars(""))};

    ExpressImageField(GWDFIFI_WinDevVueRDV_EXPRESS express) {
        super();
        this.express = express;
    }

    @Override
    public void activerEcoute() {
    }

    @Override
    public void initialiserObjet() {
        super.initialiserObjet();
        super.setFenetreInterne(express.getWDFenetreInterneThis());
        super.setQuid(2684697483085933160L);
        super.setChecksum(t[0]);
        super.setNom(t[1]);
        super.setType(30001);
        super.setLibelle("");
        super.setMenuContextuelSysteme();
        super.setNote("");
        super.setNavigable(false);
        super.setEtatInitial(0);
        super.setPositionInitiale(206, 156);
        super.setTailleInitiale(16, 16);
        super.setValeurInitiale(t[3]);
        super.setPlan(0);
        super.setTailleMin(0, 0);
        super.setTailleMax(0x7ffffff, 0x7ffffff);
        super.setVisibleInitial(false);
        super.setAltitude(5);
        super.setAncrageInitial(5, 0, 1000, 1000, 1000, 0);
        super.setTransparence(2);
        super.setParamImage(1, 0, false, 100);
        super.setSymetrie(0);
        super.setZoneClicage(true);
        super.setPCodeMultitouch(false);
        super.setChargementEnTacheDeFond(false);
        super.setOrientationExif(false);
        super.setParamAnimation(1, 1, false, 10, true, false);
        super.setAnimationInitiale(false);
        super.setPresenceLibelle(false);
        super.setStyleLibelle(0, creerPolice_GEN(t[2], -11.0d, 0), -1, 0, 0);
        super.setCadreExterieur(
                fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,
                        0,
                        0,
                        -1,
                        4.0d,
                        4.0d));
        activerEcoute();
        super.terminerInitialisation();
    }

    /**
     * Only an array of exactly one char has that char XORed with 0x23; any other length is
     * returned as is.
     */
    private static char[] toDecodingChars(String s) {
        char [] data = s.toCharArray();
        if (data.length == 1)
        {
            data[0]^=0x23;
        }
        return data;
    }

    /**
     * Each char is XORed in place with a key picked by its index mod 5; for example, index 7 gives
     * 7 % 5 = 2 and so key 0x30. The result is interned, so equal strings share one instance.
     */
    private static String decodeChars(char[] chars) {
        for (int i =0, in = chars.length; in > i; ++i)
        {
            int key;
            switch (i % 5)
            {
                case 0 :
                    key = 0x6d;
                    break;
                case 1 :
                    key = 0x2b;
                    break;
                case 2 :
                    key = 0x30;
                    break;
                case 3 :
                    key = 0x30;
                    break;
                default :
                    key = 0x23;
                    break;
            }
            chars[i]^=key;
        }
        return new String(chars).intern();
    }

}
