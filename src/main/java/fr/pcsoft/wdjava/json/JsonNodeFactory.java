/*
 * Hands out a new, empty WDJSON node each time the allocation code asks this supplier for one.
 */
package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class JsonNodeFactory implements ObjetSupplier<WDJSON> {
   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.allocation.ObjetSupplier#creer()
    */
   @Override
   public WDJSON creer() {
      return new WDJSON();
   }
}
