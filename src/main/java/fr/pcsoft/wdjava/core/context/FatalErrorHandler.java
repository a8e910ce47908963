/*
 * Handles a non-fatal error according to a treatment code fixed at construction, using param and
 * the context entry as extra data. traiter either rethrows the error, runs a callback found by
 * name, shows an error dialog and then terminates or throws FocusError, or attaches a value to the
 * error and rethrows it. All fields are final, so one instance always applies the same treatment.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.GestionnaireErreur;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.error.FocusError;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;

/**
 * Gestion des erreurs selon le traitement demandé.
 */
class FatalErrorHandler implements GestionnaireErreur
{

  final WDContexte contexte;

  /**
   * Returned by getTraitement; any code outside 0 to 6 makes traiter return without acting.
   */
  final int nTraitement;

  /**
   * For code 1 it is the callback name and must be non-null, since toString is called on it; for
   * codes 5 and 6 it is the value attached to the error.
   */
  final Object param;

  /**
   * Only its tag is read, to build a WDVoid when param is null.
   */
  final ContextEntry pcode;

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.erreur.GestionnaireErreur#getTraitement()
   */
  @Override
  public int getTraitement()
  {
    return nTraitement;
  }

  /**
   * Constructeur de la classe.
   */
  FatalErrorHandler(WDContexte _cx, int _tr, Object _p, ContextEntry _code)
  {
    contexte = _cx;
    nTraitement = _tr;
    param = _p;
    pcode = _code;
  }

  /*
  * (non-Javadoc)
  * 
  * @see fr.pcsoft.wdjava.core.erreur.GestionnaireErreur#traiter(fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale)
  */
  @Override
  public void traiter(WDErreurNonFatale _err)
  {
    switch (nTraitement)
    {
      case 0:
        throw _err;

      case 1:
      {
        WDCallback cb = WDCallback.findCallback(param.toString(),0);
        // If no callback has that name, the error is swallowed.
        if (cb != null)
        {
          WDObjet ret = cb.execute(1,new WDObjet[0]);
          // A null or WDVoid result, or any int other than the two cases below, swallows the
          // error.
          if (ret != null && !(ret instanceof WDVoid))
          {
            switch (ret.getInt())
            {
              case -2147483645:
                throw new FocusError(null);
              case -2147483644:
                ApplicationManager.getInstance().terminate(false);
                return;
            }
          }
        }
        return;
      }

      case 2:
      {
        try
        {
          DialogueManager.getInstance().showErrorText(_err.getMessage(),4);
        }
        catch(Exception _ex)
        {
          DialogueManager.getInstance().showWithoutCallback(1,_err.getMessage(),new String[0], 0);
        }
        ApplicationManager.getInstance().terminate(false);
        return;
      }

      // Codes 3 and 4 behave identically.
      case 3:
      case 4:
      {
        try
        {
          DialogueManager.getInstance().showErrorText(_err.getMessage(),2);
        }
        catch(Exception _ex)
        {
          DialogueManager.getInstance().showWithoutCallback(1,_err.getMessage(),new String[0], 0);
        }
        throw new FocusError(null);
      }

      case 5:
      {
        // A non-WDObjet param makes the error silently ignored.
        if (param != null && !(param instanceof WDObjet))
          return;
        if (param == null)
          _err.setValeur(new WDVoid(pcode.tag));
        else
        {
          _err.setValeur((WDObjet)param);
        }
        throw _err;
      }

      case 6:
      {
        if (param != null && !(param instanceof WDObjet))
          return;
        if (param == null)
          _err.setValeur(new WDVoid(pcode.tag));
        else
        {
          _err.setValeur((WDObjet)param);
        }
        // Same as code 5, except the message is shown before rethrowing.
        try
        {
          DialogueManager.getInstance().showErrorText(_err.getMessage(),1);
        }
        catch(Exception _ex)
        {
          DialogueManager.getInstance().showWithoutCallback(1,_err.getMessage(),new String[0], 0);
        }
        throw _err;
      }

      default:
        return;
    }
  }

}
