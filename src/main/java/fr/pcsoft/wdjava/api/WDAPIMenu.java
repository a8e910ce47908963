/*
 * Opens either the main menu of the current window or the context menu of the current component
 * for a script call, taking both from the WDAppelContexte of the running call.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.ChampVue;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class WDAPIMenu
{
  private static final String menuContextName = decodeChars(toCharArray(""));
  /**
   * Holds the same 12 that ouvreMenuPrincipal passes literally to ContextManager.create.
   */
  protected static final int menuContextId = 12;

  public static final void ouvreMenuPrincipal()
  {
    WDContexte contexte = ContextManager.create(menuContextName, 12);

    try
    {
      // The current window is cast to WDFenetre. When it is null, no menu is opened and the
      // function simply returns.
      WDFenetre fenetre = (WDFenetre)WDAppelContexte.getContexte().getCurrentWindow();
      if (fenetre != null)
        fenetre.ouvrirMenuPrincipal();
    }
    finally
    {
      contexte.release();
    }
  }


  /**
   * Unlike ouvreMenuPrincipal, no WDContexte is created here. A null component, or one that is not
   * a ChampVue, is ignored.
   */
  public static final void ouvreMenuContextuel()
  {
    UIComponent _componentUI = WDAppelContexte.getContexte().getCurrentComponent();
    if (_componentUI instanceof ChampVue)
      ((ChampVue)_componentUI).showContextMenu();
  }

  // Decodes a string masked with a rotating XOR key.
  private static String decodeChars(char[] chars)
  {
    int length = chars.length;

    for (int i = 0; length > i; ++i)
    {
      char c = chars[i];
      byte key = 119;
      // Keys cycle 41, 49, 5, 61 by position, and every fifth position keeps 119.
      switch (i % 5)
      {
        case 0:
          key = 41;
          break;
        case 1:
          key = 49;
          break;
        case 2:
          key = 5;
          break;
        case 3:
          key = 61;
      }

      chars[i] = (char)(c ^ key);
    }

    return (new String(chars)).intern();
  }

  private static char[] toCharArray(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 119;
    }

    return chars;
  }
}
