/*
 * An item of a repeated zone that can hold an internal window, resolving names against that window
 * before the inherited lookup. It registers itself as the window's listener so that `onRelease`
 * drops the reference when the window releases itself. `releaseWindow` detaches the window, either
 * through its internal-window field or from its parent window, and `release` calls it after the
 * inherited release.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindowListener;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDChampFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

class InternalWindowItem extends CellColorProvider implements InternalWindowListener
{
   private final static String[] STRINGS = { decodeChars(stringToChars("")), decodeChars(stringToChars("")) };

   private WDFenetreInterne internalWindow;

   public InternalWindowItem(final WDAbstractZoneRepetee _ctx, final WDObjet[] _colors)
   {
      super(_ctx, _colors);
   }

   @Override
   public WDObjet getElement(final String _name, final boolean _recursif)
   {
      if (internalWindow != null)
      {
         // A name matching the window's own name returns the window itself, before any lookup
         // inside it.
         if (StringUtils.compare(_name, internalWindow.getName(), 20) == 0)
         {
            return internalWindow;
         }
         // Sauvegarde des flags du contexte pendant l'accès à l'élément de la FI
         final int flags = zrContext.getFlags();
         WDObjet o;
         // The flag is set only for the duration of the lookup; the `finally` block restores the
         // saved flags even if the lookup throws.
         zrContext.addFlag(8192);
         try
         {
            o = internalWindow.getElement(_name, false);
         }
         finally
         {
            zrContext.setFlags(flags);
         }
         if (o != null)
         {
            return o;
         }
      }
      // Reached when no window is held or when the window does not know the name.
      return super.getElement(_name, _recursif);
   }

   @Override
   public String getName()
   {
      if (internalWindow != null)
      {
         return internalWindow.getName();
      }
      // Without a window, the name comes from the first cell's text with its prefix removed; text
      // without that prefix gives an empty name.
      final String s = rowData[0].getString();
      if (s.startsWith(STRINGS[1]))
      {
         return s.substring(STRINGS[1].length());
      }
      return "";
   }

   final void releaseWindow()
   {
      if (internalWindow != null)
      {
         // Keep-alive is cleared before detaching so that the window can actually be freed.
         internalWindow.setKeepAlive(false);
         final Champ2 champ = (Champ2) internalWindow.getChampFenetreInterne();
         // Si on a un champ de FI,alors on supprime la référence de la FI
         if (champ != null && champ instanceof WDChampFenetreInterne)
         {
            ((WDChampFenetreInterne) champ).setFI(null);
         }
         else
         {
            // Sinon on retire la FI de la fenêtre mère
            final WindowNode winmere = (WindowNode) internalWindow.getFenetreMere();
            if (winmere != null)
            {
               // The window is only released explicitly if removal from the parent did not already
               // release it.
               winmere.supprimerFenetreInterne(internalWindow);
            }
            // Si on a pas détruit la FI
            if (internalWindow != null && !internalWindow.isReleased())
            {
               internalWindow.release();
            }
         }
         // The reference is cleared in both branches, so a second call does nothing.
         internalWindow = null;
      }
   }

   @Override
   public void release()
   {
      super.release();
      releaseWindow();
   }

   public WDFenetreInterne getInternalWindow()
   {
      return internalWindow;
   }

   @Override
   public void onRelease(InternalWindow _fi)
   {
      // Called when the window releases itself; clearing the reference keeps `releaseWindow` from
      // touching a released window.
      DebugAsserts.assertSame(internalWindow, _fi, STRINGS[0]);
      internalWindow = null;
   }

   @Override
   public void onLoad(InternalWindow _fi)
   {
   }

   @Override
   public void onFinInit(InternalWindow _fi)
   {
   }

   public void setInternalWindow(final WDFenetreInterne _fi)
   {
      internalWindow = _fi;
      if (internalWindow != null)
      {
         // Registering as a listener is what lets `onRelease` clear this reference later.
         internalWindow.addListener(this);
      }
   }

   // Décodage des chaînes par XOR avec une clé de 5 caractères
   private static String decodeChars(final char[] b)
   {
      final int length = b.length;
      for (int i = 0; length > i; i++)
      {
         b[i] = (char) (b[i] ^ (i % 5 == 3 ? 112 : i % 5 == 2 ? 108 : i % 5 == 1 ? 65 : i % 5 == 0 ? 45 : 122));
      }
      return new String(b).intern();
   }

   private static char[] stringToChars(final String str)
   {
      final char[] b = str.toCharArray();
      if (b.length == 1)
         b[0] ^= 122;
      return b;
   }

}
