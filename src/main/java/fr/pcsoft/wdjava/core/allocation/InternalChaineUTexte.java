/*
 * WDChaineU built from a String, returned by creerChaineSelonObjet and by creerChaine in a Unicode
 * context; isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineU;

final class InternalChaineUTexte extends WDChaineU
{
	 InternalChaineUTexte(String source_p)
	 {
		 super(source_p);
	 }

	 @Override
	 public boolean isVariableInterne()
	 {
		 return true;
	 }
}
