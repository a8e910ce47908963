/*
 * Presents the attachments of one WDEmail as a collection backed by native data. The
 * JniCollectionBase parent receives the email in the constructor. This subclass supplies the
 * native slot to read, the element type code 111 and the element class WDEmailAttache. It returns
 * false from isByReference, unlike the Cc and Cci collections.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

//=============================================================================

class EmailAttache extends JniCollectionBase
{
   final private WDEmail owner;

   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.poo.JniCollectionBase#getElementIndex()
    */
   @Override
   protected int getElementIndex()
   {
      // The index is asked of the owner on every call, so it always follows the owner's own
      // mapping for PROP_ATTACHE.
      return owner.getIndex(EWDPropriete.PROP_ATTACHE);
   }

   EmailAttache(WDEmail pcsoftWDEmail)
   {
      super(pcsoftWDEmail);
      owner = pcsoftWDEmail;
   }
   

   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.poo.JniCollectionBase#getTypeElement()
    */
   @Override
   public int getTypeElement()
   {
      return 111;
   }

   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.poo.JniCollectionBase#getElementClass()
    */
   @Override
   public Class getElementClass()
   {
      return WDEmailAttache.class;
   }

   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.poo.JniCollectionBase#isByReference()
    */
   @Override
   protected boolean isByReference()
   {
      // Attachment elements are treated as not by reference, the same as EmailEntete.
      return false;
   }

}
