/*
 * Presents the Cc addresses of one WDEmail as a collection of WDChaine elements backed by native
 * data. The element type code is WDChaine's default and isByReference returns true. The native
 * slot comes from the owner's index for PROP_CC.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.types.WDChaine;

//=============================================================================

class EmailCc extends JniCollectionBase
{
   final private WDEmail owner;

   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.poo.JniCollectionBase#getTypeElement()
    */
   @Override
   public int getTypeElement()
   {
      return WDChaine.getDefaultTypeCode();
   }

   EmailCc(WDEmail pcsoftWDEmail)
   {
      super(pcsoftWDEmail);
      owner = pcsoftWDEmail;
   }
   @Override
   protected int getElementIndex()
   {
      // Resolved through the owner on each call rather than stored, so it tracks the owner's
      // getIndex mapping.
      return owner.getIndex(EWDPropriete.PROP_CC);
   }

   @Override
   public Class getElementClass()
   {
      return WDChaine.class;
   }

   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.poo.JniCollectionBase#isByReference()
    */
   @Override
   protected boolean isByReference()
   {
      // Unlike attachments and headers, these string elements are reported as by reference.
      return true;
   }

}
