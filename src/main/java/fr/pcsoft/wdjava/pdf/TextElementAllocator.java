/*
 * Lets the allocation framework create WDPDFElementTexteWL objects, either with no argument or
 * from a caller-supplied identifier.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class TextElementAllocator implements DinoAllocator<WDPDFElementTexteWL>
 {
  @Override
  public WDPDFElementTexteWL creerInstanceDino(long _identifiant)
  {
   // The identifier is passed unchanged to the constructor.
   return new WDPDFElementTexteWL(_identifiant);
  }

  @Override
  public WDPDFElementTexteWL creer()
  {
   return new WDPDFElementTexteWL();
  }

 }
