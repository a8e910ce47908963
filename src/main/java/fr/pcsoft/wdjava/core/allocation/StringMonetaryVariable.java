package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDMonetaire;

/**
 * Variable Monétaire interne construite à partir d'une chaîne.
 */
final class StringMonetaryVariable extends WDMonetaire
{
  StringMonetaryVariable(String pValeur)
  {
    super(pValeur);
  }

  @Override
  public boolean isVariableInterne()
  {
    return true;
  }
}
