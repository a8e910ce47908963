/*
 * Monetary value that reports itself as an internal variable through isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDMonetaire;

final class InternalMonetaryVariable extends WDMonetaire
{
  @Override
  public boolean isVariableInterne()
  {
    return true;
  }
}
