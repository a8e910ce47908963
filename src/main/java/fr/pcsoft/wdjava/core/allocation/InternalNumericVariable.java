/*
 * Numeric value tied to a parent object that reports itself as an internal variable through
 * isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDNumerique;

final class InternalNumericVariable extends WDNumerique
{
  InternalNumericVariable(WDObjet pParent)
  {
    super(pParent);
  }

  @Override
  public boolean isVariableInterne()
  {
    return true;
  }
}
