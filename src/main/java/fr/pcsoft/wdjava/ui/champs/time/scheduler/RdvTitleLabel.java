/*
 * Label control configured entirely by initialiserObjet. It binds to the owning window's internal
 * window, takes its checksum, name and font name from strings decoded at class load, and sets an
 * empty caption. It then applies fixed geometry, alignment, anchoring, style and outer frame
 * settings, ending with terminerInitialisation. The window field is assigned only in the
 * constructor and must be non-null when initialiserObjet starts.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;

class RdvTitleLabel extends WDLibelle {

   /**
    * Index 0 is the checksum, 1 the font name and 2 the name; no caption is taken from this table.
    */
   private final static String[]	STRINGS	= {
			xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")),
			xorDecode(toCharBuffer("")) };

   final GWDFIFI_WinDevVueRDV		window;

   @Override
   public void initialiserObjet() {
      super.initialiserObjet();
      setFenetreInterne(window.getWDFenetreInterneThis());
      setQuid(2684697483085671016L);
      setChecksum(STRINGS[0]);
      setNom(STRINGS[2]);
      setType(3);
      setTypeSaisie(0);
      setMasqueSaisie(new WDChaineU(""));
      setLibelle("");
      setNote("");
      setEtatInitial(0);
      setPositionInitiale(2, 0);
      setTailleInitiale(171, 33);
      setPlan(0);
      setCadrageHorizontal(0);
      setCadrageVertical(1);
      setTailleMin(0, 0);
      setTailleMax(134217727, 134217727);
      setVisibleInitial(true);
      setAltitude(1);
      setAncrageInitial(8, 1000, 1000, 1000, 1000, 0);
      setEllipse(32768);
      setPresenceLibelle(true);
      setStyleLibelle(16777215, -1, creerPolice_GEN(STRINGS[1], -11.0, 1), 3, 0, 0);
      setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, 0, 0, -1, 4.0, 4.0));
      activerEcoute();
      terminerInitialisation();
   }

   RdvTitleLabel(final GWDFIFI_WinDevVueRDV _window) {
      window = _window;
   }

   /**
    * Has no body, so the activerEcoute call made during initialiserObjet performs nothing for this
    * label.
    */
   @Override
   public void activerEcoute() {
   }

   // Decodes a string by XOR with a repeating five-value key.
   private static String xorDecode(final char[] chars) {
      final int len = chars.length;

      for (int it = 0; len > it; it++) {
         // The key cycles every five chars; position 5 gives 5 % 5 == 0 and is XORed with 0x35.
         chars[it] ^= (it % 5 == 0 ? 0x35 : (it % 5 == 1 ? 0x1A : (it % 5 == 2
					? 0x06
					: (it % 5 == 3 ? 0x72 : 0x4C))));
      }

      return new String(chars).intern();
   }

   private static char[] toCharBuffer(final String text) {
      final char[] charBuffer = text.toCharArray();

      if (charBuffer.length == 1) {
         // A single char gets 0x4C here and then 0x35 at position 0 in xorDecode; other lengths
         // are left untouched.
         charBuffer[0] ^= 0x4C;
      }

      return charBuffer;
   }
}
