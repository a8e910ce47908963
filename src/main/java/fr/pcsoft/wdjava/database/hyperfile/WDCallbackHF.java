/*
 * Wraps an existing callback so that, while it runs, the HFDatabaseApi context is switched to the
 * HF context captured at construction. The previous context is put back when the callback ends.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteLifecycle;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.error.FrameworkException;

public class WDCallbackHF
  extends WDCallback
{
  private WDHF_Contexte context;

  @Override
  protected WDObjet invoke(int initMode, FrameworkException e, WDObjet... parametre)
  {
    ContextManager cm = ContextManager.getCurrent();
    ContexteLifecycle previous = null;
    try
    {
      // The previous context is kept so the finally block can restore it even when the callback
      // throws; with a null context nothing is swapped.
      if (context != null)
        previous = cm.setContext(HFDatabaseApi.class, context);

      return super.invoke(initMode, e, parametre);
    }
    finally
    {
      if (context != null)
        cm.restoreContext(HFDatabaseApi.class, previous);
    }
  }

  public WDCallbackHF(WDCallback source, WDHF_Contexte _context)
  {
    // Name, method and target come from the source callback, and the wrapper is always forced to
    // run asynchronously.
    super(source.getName(), source.getMethod(), source.getTarget());

    context = _context;
    forceAsync = true;
  }

}
