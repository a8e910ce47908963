/*
 * Label control whose initialiserObjet attaches it to the owning window's internal window. It sets
 * a decoded caption, checksum and name, and applies fixed position, size, alignment, anchoring,
 * style, a font with a decoded name, and an outer frame. It finishes with terminerInitialisation.
 * The window comes only from the constructor and is needed before any of these steps run.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;

class RdvTimeLabel extends WDLibelle {

   /**
    * Index 0 is the caption, 1 the checksum, 2 the name and 3 the font name; each is decoded when
    * the class loads.
    */
   private final static String[]	STRINGS	= {
			xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")),
			xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")) };

   final GWDFIFI_WinDevVueRDV		window;

   @Override
   public void initialiserObjet() {
      super.initialiserObjet();
      setFenetreInterne(window.getWDFenetreInterneThis());
      setQuid(2684697483085802088L);
      setChecksum(STRINGS[1]);
      setNom(STRINGS[2]);
      setType(3);
      setTypeSaisie(0);
      setMasqueSaisie(new WDChaineU(""));
      setLibelle(STRINGS[0]);
      setNote("");
      setEtatInitial(0);
      setPositionInitiale(2, 1);
      setTailleInitiale(171, 33);
      setPlan(0);
      setCadrageHorizontal(0);
      setCadrageVertical(1);
      setTailleMin(0, 0);
      setTailleMax(134217727, 134217727);
      setVisibleInitial(true);
      setAltitude(3);
      setAncrageInitial(8, 1000, 1000, 1000, 1000, 0);
      setEllipse(32768);
      setPresenceLibelle(true);
      setStyleLibelle(-201326592, -1, creerPolice_GEN(STRINGS[3], -5.0, 1), 3, 0, 0);
      setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, 0, 0, -1, 4.0, 4.0));
      activerEcoute();
      terminerInitialisation();
   }

   RdvTimeLabel(final GWDFIFI_WinDevVueRDV _window) {
      window = _window;
   }

   /**
    * The body is empty, so calling it from initialiserObjet changes nothing here.
    */
   @Override
   public void activerEcoute() {
   }

   // Decodes a string by XOR with a repeating five-value key.
   private static String xorDecode(final char[] chars) {
      final int len = chars.length;

      for (int it = 0; len > it; it++) {
         // Positions 3 and 4 of each five-char cycle both use 0x0E, so only four distinct key
         // values are applied; position 9 gives 9 % 5 == 4 and is XORed with 0x0E.
         chars[it] ^= (it % 5 == 0 ? 0x2E : (it % 5 == 1 ? 0x56 : (it % 5 == 2
					? 0x06
					: 0x0E)));
      }

      return new String(chars).intern();
   }

   private static char[] toCharBuffer(final String text) {
      final char[] charBuffer = text.toCharArray();

      // A one-character input is XORed with 0x0E here and again with 0x2E at position 0 in
      // xorDecode.
      if (charBuffer.length == 1) {
         charBuffer[0] ^= 0x0E;
      }

      return charBuffer;
   }
}
