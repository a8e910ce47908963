/*
 * Presents one side of a toggle switch, on or off as chosen by principal, as a UI component. The
 * returned value and the label read and write the switch's valeurOn or valeurOff and the toggle's
 * on or off text. Reading or setting the plain value is refused: getValeur and setValeur hand
 * formatted messages to WDErreurManager.a instead.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.UIComponent;

class ValeurBasculeAdapter extends UIComponent
{
   /**
    * Five message keys built once when the class loads. Entries 4 and 3 feed getValeur's messages,
    * and entries 2, 1 and 0 feed setValeur's.
    */
   private static final String[] chaines;

   static
   {
      chaines = new String[5];
      chaines[0] = xorDecode(stringToChars(""));
      chaines[1] = xorDecode(stringToChars(""));
      chaines[2] = xorDecode(stringToChars(""));
      chaines[3] = xorDecode(stringToChars(""));
      chaines[4] = xorDecode(stringToChars(""));
   }

   final WDInterrupteurABascule bascule;

   /**
    * True means this adapter stands for the on side, false for the off side.
    */
   boolean principal;

   public ValeurBasculeAdapter(WDInterrupteurABascule basculeA, boolean valeurOnA)
   {
      bascule = basculeA;
      principal = valeurOnA;
   }

   @Override
   public void setValeurRenvoyee(WDObjet valeurA)
   {
      // The object returned by getClone is stored, not the argument itself.
      valeurA = valeurA.getClone();
      if (principal)
         bascule.valeurOn = valeurA;
      else
         bascule.valeurOff = valeurA;
   }

   @Override
   public WDObjet getValeur()
   {
      WDErreurManager.a(new String[] {Messages.getMessage(chaines[4], getNomType()),
            Messages.getMessage(chaines[3], getNomType()),});
      // Returns null after passing the messages on.
      return null;
   }

   @Override
   public void setValeur(WDObjet valeurA)
   {
      WDErreurManager.a(new String[] { Messages.getMessage(chaines[2], getNomType()),
            Messages.getMessage(chaines[1], getName(), getNomType()) + " " + Messages.getMessage(chaines[0]), });
   }

   @Override
   public WDObjet getValeurRenvoyee()
   {
      return principal ? bascule.valeurOn : bascule.valeurOff;
   }

   @Override
   public String getNomType()
   {
      return "";
   }

   @Override
   public String getName()
   {
      return "";
   }

   @Override
   public void setLibelle(String texteA)
   {
      if (principal)
         bascule.toggle.setOnText(texteA);
      else
         bascule.toggle.setOffText(texteA);
   }

   @Override
   public WDChaine getLibelle()
   {
      return new WDChaine((principal ? bascule.toggle.getOnText() : bascule.toggle.getOffText()).toString());
   }

   @Override
   public WDComponent getElementProjet()
   {
      return bascule.getElementProjet();
   }

   // Décodage XOR des chaînes, la clé dépend de la position modulo 5
   private static String xorDecode(final char[] data)
   {
      // Worked key choice: index 7 leaves remainder 2, so the key is 47, and index 10 leaves 0, so
      // the key is 29. The result is interned, so equal strings share one instance.
      for (int k = 0, length = data.length; length > k; ++k)
      {
         int reste = k % 5;
         int cle = reste == 0 ? 29 : reste == 1 ? 105 : reste == 2 ? 47 : reste == 3 ? 94 : 122;
         data[k] = (char) (data[k] ^ cle);
      }
      return new String(data).intern();
   }

   private static char[] stringToChars(final String string)
   {
      char[] charArray = string.toCharArray();

      // A one-character array gets an extra XOR with 0x7a here, then xorDecode applies key 29 to
      // that same index 0.
      if (charArray.length == 1)
      {
         charArray[0] ^= 0x7a;
      }

      return charArray;
   }
}
