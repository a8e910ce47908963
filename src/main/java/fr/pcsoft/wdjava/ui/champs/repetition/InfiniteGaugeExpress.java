/*
 * Sets up an infinite gauge inside the enclosing internal window. initialiserObjet runs the parent
 * setup and attaches the window. It then applies fixed identity, geometry, anchoring, label style
 * and outer frame values before finishing initialisation. Its text values come from a static table
 * that decodeChars builds once, when the class is loaded.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.jauge.WDJaugeInfinie;

class InfiniteGaugeExpress extends WDJaugeInfinie
{
	final GWDFIFI_AjoutElemSuppl_WM_EXPRESS outer;

	/**
	 * Index 0 is used as the checksum, index 1 as the label font name and index 2 as the name.
	 */
	private static final String[] strings=new String[]{
			decodeChars(toKeyChars("")),
			decodeChars(toKeyChars("")),
			decodeChars(toKeyChars(""))
			};


	InfiniteGaugeExpress(GWDFIFI_AjoutElemSuppl_WM_EXPRESS outer) {
		this.outer = outer;
	}

@Override
	protected int getTypeJauge()
	{
		return 1;
	}
	
@Override
	public void initialiserObjet()
	{
		// Parent initialisation runs before every setter and terminerInitialisation after all of
		// them; new setters belong inside that bracket.
		super.initialiserObjet();
		super.setFenetreInterne(outer.getWDFenetreInterneThis());
	
		super.setQuid(2668867505007045991L);
		super.setChecksum(strings[0]);
		super.setNom(strings[2]);
		super.setType(113);
		super.setLibelle("");
		super.setNote("");
		super.setEtatInitial(0);
		super.setPositionInitiale(11,142);
		super.setTailleInitiale(48,48);
		super.setPlan(0);
		super.setTailleMin(0,0);
		super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
		super.setVisibleInitial(true);
		super.setAltitude(1);
		super.setAncrageInitial(5, 1000, 1000, 500, 500, 0);
			super.setPresenceLibelle(false);
		super.setStyleLibelle(
				0,
				creerPolice_GEN(
					strings[1],
					-11.0,
					0)
				,-1
				,0
				,0);
		super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(
					1,
					-251658240,
					-218103808,
					-1,
					4.0,
					4.0));
		activerEcoute();
		super.terminerInitialisation();
	}



/**
 * Empty override, so the call from initialiserObjet registers nothing for this gauge.
 */
@Override
public void activerEcoute() {
		
	}
/**
 * XORs each character in place with a key chosen by its position modulo 5, then returns the
 * interned string, so equal entries share one instance.
 */
private static String decodeChars(char[] b) {
    for (int l = 0, n = b.length; n > l; l++) {
        b[l] = (char) (b[l] ^ (l % 5 != 0 ? l % 5 != 1 ? l % 5 != 2 ? l % 5 != 3 ? 54 : 60 : 62 : 115 : 104));
    }
    return new String(b).intern();
}


/**
 * Only a one-character input gets an extra XOR, using the same key decodeChars applies at position
 * 4; other lengths pass through unchanged.
 */
private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
        chars[0] ^= 54;
    }

    return chars;
}

}
