/*
 * Lets the allocation framework create WDPDFDocumentWL objects, either with no argument or from a
 * caller-supplied identifier.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class DocumentAllocator implements DinoAllocator<WDPDFDocumentWL>
 {
  @Override
  public WDPDFDocumentWL creer()
   {
    return new WDPDFDocumentWL();
   }
  
  @Override
  public WDPDFDocumentWL creerInstanceDino(long _identifiant)
  {
   // The identifier is passed unchanged to the constructor.
   return new WDPDFDocumentWL(_identifiant);
  }
  
 }
