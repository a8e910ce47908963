/*
 * Adds an element type check to the inherited collection traversal. After the base check of the
 * current element, it asks the element to check itself against the owning resource collection's
 * element class. A null result raises an error built from a message looked up under a key decoded
 * when the class loads. The message receives the element's type name and a label for the owner's
 * element type.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class ElementTypeChecker extends CollectionTraversal {

   /**
    * Computed once at class load: toCharBuffer runs first, then xorDecode, which modifies that
    * array in place and interns the result.
    */
   private static final String			MESSAGE_KEY	= xorDecode(toCharBuffer(""));

   final PlanningResourceCollection	owner;

   ElementTypeChecker(final PlanningResourceCollection _owner,
											final IWDCollection _collection,
											final WDObjet _debut, final WDObjet _fin,
											final WDObjet _modulo,
											final boolean _sensVersFin,
											final boolean _avecCode) {
      super(_collection, _debut, _fin, _modulo, _sensVersFin, _avecCode);
      owner = _owner;
   }

   // Raises an error when the current element is not of the collection's element type.
   @Override
   protected void checkElement() {
      super.checkElement();

      if (currentElement.checkType(owner.getElementClass()) == null) {
         WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEY, currentElement.getNomType(),
														WDConversions
																	.typeLabel(owner.getTypeElement())));
      }
   }

   // Decodes a string by XOR with a repeating five-value key.
   private static String xorDecode(final char[] chars) {
      final int len = chars.length;

      // The key index is the position mod 5; position 7 gives 7 % 5 == 2, so that char is XORed
      // with 0x24.
      for (int it = 0; len > it; it++) {
         chars[it] ^= (it % 5 == 0 ? 0x04 : (it % 5 == 1 ? 0x53
						: (it % 5 == 2 ? 0x24
									: (it % 5 == 3 ? 0x5C
												: 0x65))));
      }

      return new String(chars).intern();
   }

   private static char[] toCharBuffer(final String text) {
      final char[] chars = text.toCharArray();

      // A one-character input is XORed twice, with 0x65 here and then with 0x04 at position 0 in
      // xorDecode; empty or longer input passes through unchanged.
      if (chars.length == 1) {
         chars[0] ^= 0x65;
      }

      return chars;
   }
}
