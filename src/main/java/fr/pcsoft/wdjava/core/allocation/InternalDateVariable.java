/*
 * Date value that reports itself as an internal variable through isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDDate;

final class InternalDateVariable extends WDDate
{
  @Override
  public boolean isVariableInterne()
  {
    return true;
  }
}
