/*
 * Exposes the response parts of a WDWSReponseJNI as a collection of WDXSDEntiteJNI values held by
 * value, not by reference. The native slot it reads is the owner's index for PROP_PARTIEREPONSE.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

class ReponseElementCollection extends JniCollectionBase
{
	final WDWSReponseJNI	owner;

   @Override
   public Class getElementClass()
   {
      return WDXSDEntiteJNI.class;
   }

   ReponseElementCollection( WDWSReponseJNI owner)
   {
      super(owner);
      this.owner=owner;
   }

   @Override
   protected int getElementIndex()
   {
      return owner.getPropertyIndex(EWDPropriete.PROP_PARTIEREPONSE);
   }

   @Override
   protected boolean isByReference()
   {
      return false;
   }
  
   /**
    * {@inheritDoc}
    */
   @Override
   public int getTypeElement()
   {
      return 111;
   }   
}
