/*
 * Label control that sets itself up in initialiserObjet: it attaches to the internal window of the
 * owning window and sets a decoded caption, name and checksum. It then applies fixed position,
 * size, anchoring, colours, font and a coloured outer frame, and ends with terminerInitialisation.
 * The window reference comes only from the constructor and is read at the start of
 * initialiserObjet. The decoded strings are built once, when the class loads.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;

class ExpressTitleLabel extends WDLibelle {

   /**
    * Index 0 is the caption, 1 the font name, 2 the checksum and 3 the name; all four are decoded
    * and interned at class load.
    */
   private final static String[]			STRINGS	= {
			xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")),
			xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")) };

   final GWDFIFI_WinDevVueRDV_EXPRESS	window;

   @Override
   public void initialiserObjet() {
      super.initialiserObjet();
      // Reads the field set in the constructor, so initialiserObjet depends on a non-null window.
      setFenetreInterne(window.getWDFenetreInterneThis());
      setQuid(2684697483085736552L);
      setChecksum(STRINGS[2]);
      setNom(STRINGS[3]);
      setType(3);
      setTypeSaisie(0);
      setMasqueSaisie(new WDChaineU(""));
      setLibelle(STRINGS[0]);
      setNote("");
      setEtatInitial(0);
      setPositionInitiale(36, 2);
      setTailleInitiale(185, 171);
      setPlan(0);
      setCadrageHorizontal(0);
      setCadrageVertical(0);
      setTailleMin(0, 0);
      setTailleMax(134217727, 134217727);
      setVisibleInitial(true);
      setAltitude(2);
      setAncrageInitial(10, 1000, 1000, 1000, 1000, 0);
      setEllipse(0);
      setPresenceLibelle(true);
      setStyleLibelle(-201326592, -1, creerPolice_GEN(STRINGS[1], -11.0, 0), 3, 0, 0);
      setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, -251658240, -218103808,
																											-1, 4.0,
																											4.0));
      activerEcoute();
      terminerInitialisation();
   }

   ExpressTitleLabel(final GWDFIFI_WinDevVueRDV_EXPRESS _window) {
      window = _window;
   }

   /**
    * With an empty body, the activerEcoute step of initialiserObjet has no effect for this class.
    */
   @Override
   public void activerEcoute() {
   }

   // Decodes a string by XOR with a repeating five-value key.
   private static String xorDecode(final char[] chars) {
      final int len = chars.length;

      for (int it = 0; len > it; it++) {
         // Each char uses the key value at its position mod 5; position 6 gives 6 % 5 == 1 and is
         // XORed with 0x1f.
         chars[it] ^= (it % 5 == 0 ? 0x6f : (it % 5 == 1 ? 0x1f : (it % 5 == 2
					? 0x74
					: (it % 5 == 3 ? 0x0e : 0x2c))));
      }

      return new String(chars).intern();
   }

   private static char[] toCharBuffer(final String text) {
      final char[] charBuffer = text.toCharArray();

      // Only a one-character input changes here: it is XORed with 0x2C and then with 0x6f at
      // position 0 in xorDecode.
      if (charBuffer.length == 1) {
         charBuffer[0] ^= 0x2C;
      }

      return charBuffer;
   }
}
