/*
 * Date value built with a parent object that reports itself as an internal variable through
 * isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDate;

final class OwnedDateVariable extends WDDate
{
  OwnedDateVariable(WDObjet pWDParent)
  {
    super(pWDParent);
  }

  @Override
  public boolean isVariableInterne()
  {
    return true;
  }
}
