/*
 * Lets the allocation framework create WDPDFPieceJointeWL objects, either with no argument or from
 * a caller-supplied identifier.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class AttachmentAllocator implements DinoAllocator<WDPDFPieceJointeWL>
 {

  @Override
  public WDPDFPieceJointeWL creerInstanceDino(long _identifiant)
  {
   // The identifier is passed unchanged to the constructor.
   return new WDPDFPieceJointeWL(_identifiant);
  }
  
  @Override
  public WDPDFPieceJointeWL creer()
  {
   return new WDPDFPieceJointeWL();
  }

 }
