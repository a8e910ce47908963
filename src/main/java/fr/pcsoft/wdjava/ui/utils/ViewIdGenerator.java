package fr.pcsoft.wdjava.ui.utils;

import android.view.View;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Classe spécifique pour la génération d'identifiant de vue.<br/>
 * Cette classe fournit les mécanismes nécessaires pour obtenir un identifiant de vue compatible
 * avec toutes les versions d'Android.<br/>
 * 
 */
public final class ViewIdGenerator
{

  private final static AtomicInteger nextId = new AtomicInteger(1);

  /**
   * Obtient un identifiant valide pour les appels à {@link View#setId(int)}.
   * 
   * @return un identifiant valide.
   */
  public final static int generateId()
  {
    if(DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN_MR1))
    {
      return View.generateViewId();
    }
    else
    {
      for(;;)
      {
        final int result = nextId.get();
        int newValue = result + 1;
        if(newValue > 0x00ffffff)
        {
          newValue = 1; // Roll over to 1, not 0.
        }
        if(nextId.compareAndSet(result, newValue))
        {
          return result;
        }
      }
    }
  }

}
